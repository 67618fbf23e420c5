/*
 * Density lookup, linear interpolation and density scaling of pixel sizes.
 */
package app.logging.util;

import android.content.Context;

import app.logging.PlayLog;

public class DisplayUtils {
    static {
        PlayLog.buildTag("RemoteConfig");
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float lerp(float a, float b, float f) {
        return ((b - a) * f) + a;
    }

    public static int scalePixels(float density, int pixels) {
        // Adds 0.5 before the cast to round: density 1.5 and 3 pixels give 4.5 + 0.5, so 5.
        return (int)((((float)pixels)) * density + 0.5f);
    }
}
