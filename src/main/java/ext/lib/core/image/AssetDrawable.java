/*
 * Decodes one asset into a bitmap at construction and draws it stretched into whatever bounds the
 * drawable is given, with alpha and color filter set on its paint; a missing asset leaves nothing
 * to draw and no intrinsic size.
 */
package ext.lib.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/** An image from the app's assets, drawn to fill its bounds; nothing is drawn when the asset isn't there. */
public class AssetDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * Bitmap filtering smooths the image whenever the bounds scale it up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AssetDrawable(Context context, String asset) {
        Bitmap decoded = null;
        try (InputStream in = context.getAssets().open(asset)) {
            decoded = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure to open or decode leaves the bitmap null instead of failing
            // construction.
            decoded = null;
        }
        bitmap = decoded;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect takes the whole bitmap, stretched to the bounds without keeping
            // its aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells layouts the drawable has no intrinsic size of its own.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
