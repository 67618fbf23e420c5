package ad.support;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class ActivityUtils {
    // Whether the activity can still show a window: neither finishing nor destroyed.
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return activity.isFinishing();
    }

    public static boolean isDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    // The activity that a view is shown in, found through its context's wrappers.
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
