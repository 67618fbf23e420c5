package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;

/**
 * Stand-in for opening an in-SDK screen. The only screen asked for is the sign-in screen, which needs the platform's
 * account servers; they can't be reached, so it answers, a moment later as a screen would, that nobody signed in.
 */
public class ActionTransferUtils {
    public static final int NOT_SIGNED_IN = -102;

    public interface Callback {
        void onFinish(ActionTransfor.DataAction action);
    }

    public static void transfer(Activity activity, String key, final ActionTransfor.DataAction action,
            final Callback callback, boolean waitResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                action.resultCode = NOT_SIGNED_IN;
                callback.onFinish(action);
            }
        }).start();
    }
}
