// Stand-in for the ad SDK's bitmap helper: a copy of a bitmap with rounded corners.
package com.miui.zeus.mimo.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class BitmapUtil {
    public enum HalfType {
        ALL
    }

    /**
     * Rounds all four corners alike whatever type says, and the copy is always ARGB_8888.
     */
    public static Bitmap a(Bitmap source, int radius, HalfType type) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }
}
