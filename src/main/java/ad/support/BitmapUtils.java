package ad.support;

import android.graphics.Bitmap;

public final class BitmapUtils {

    // A video frame as a bitmap that can be drawn and kept: an ARGB_8888 copy, or null for no frame.
    public static Bitmap normalizeFrame(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        return frame.getConfig() == Bitmap.Config.ARGB_8888 ? frame : frame.copy(Bitmap.Config.ARGB_8888, false);
    }
}
