/*
 * Converts between dp and px using the screen density, and hands out one BitmapFactory.Options for
 * decoding that is built lazily on the first request.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ImageUtils {
    public static BitmapFactory.Options cachedOptions;

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is rounded to the nearest pixel, e.g. 15 dp at density 2.0 gives 30 px.
        return Math.round((float) dp * density);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) px / density);
    }

    public static BitmapFactory.Options getDecodeOptions() {
        if (cachedOptions != null) {
            return cachedOptions;
        }

        // Every caller gets this same instance, so a field changed by one caller affects all later
        // decodes; on API 19 and below images are also halved in each dimension.
        cachedOptions = new BitmapFactory.Options();
        cachedOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cachedOptions.inSampleSize = 2;
        }

        return cachedOptions;
    }
}
