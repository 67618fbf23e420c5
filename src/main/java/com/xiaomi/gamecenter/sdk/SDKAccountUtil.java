package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

/** Account state kept across the SDK's flows. */
public class SDKAccountUtil {
    /** A paid order shows that the account is signed in. */
    public static void a(Activity activity) {
        MiCommplatform.IS_LOGGED_IN = true;
        MiCommplatform.foregroundActivity = new java.lang.ref.WeakReference<>(activity);
    }
}
