package ad.support;

import android.app.Activity;

public final class ActivityUtils {
    // Whether the activity can still show a window: neither finishing nor destroyed.
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
