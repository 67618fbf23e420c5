package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;

/** Account state kept across the SDK's flows. */
public class SDKAccountUtil {
    /** Tags the in-SDK sign-in screen's request as this SDK's. */
    public static String accountTag = "sdk";

    /** After a sign-in through the service app: the platform's data is tagged with the account. */
    public static void onLoginSuccess() {
        DataCollectFactory.getInstance().updateFuid(MiCommplatform.getInstance().getFuidFromService());
    }

    /** A paid order shows that the account is signed in. */
    public static void a(Activity activity) {
        MiCommplatform.IS_LOGGED_IN = true;
        MiCommplatform.foregroundActivity = new java.lang.ref.WeakReference<>(activity);
    }
}
