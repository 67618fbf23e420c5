package com.xiaomi.gamecenter.sdk.ui.mifloat.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.log.Logger;

/** The float's context checks and the actions its menu and dialogs open. */
public class FloatContextUtils {
    private static final String TAG = "FloatContextUtils";

    /** Whether views can still be shown in the context: a finishing or destroyed activity can't take them. */
    public static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** Opens the screen that handles the action, handing it the extra; an action nothing handles is only logged. */
    public static void handleAction(Activity activity, String action, String extra) {
        if (!isContextAvailable(activity)) {
            return;
        }
        try {
            activity.startActivity(new Intent(action).putExtra(Intent.EXTRA_TEXT, extra));
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no screen for action " + action);
        }
    }

    /** Takes up the display's current metrics, for the float's sizes and places. */
    public static void refresh(Context context) {
        ScreenUtils.updateDensity(context);
        ScreenUtils.updateStatusBarHeight(context);
    }
}
