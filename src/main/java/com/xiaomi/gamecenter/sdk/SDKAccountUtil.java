package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.LoginType;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;

/** Account state kept across the SDK's flows. */
public class SDKAccountUtil {
    /** Tags the in-SDK sign-in screen's request as this SDK's. */
    public static String accountTag = "sdk";

    /** After a sign-in through the service app: the platform's data is tagged with the account. */
    public static void onLoginSuccess() {
        DataCollectFactory.getInstance().updateFuid(MiCommplatform.getInstance().getFuidFromService());
    }

    /** Signs in through the SDK's own sign-in screen. */
    public static void login(Activity activity, OnLoginProcessListener listener, LoginType type, String extra) {
        AppExecutors.getInstance().ioExecutor().execute(new AccountLoginTask(type == LoginType.AUTO, activity, listener));
    }

    /** A paid order shows that the account is signed in. */
    public static void markSignedIn(Activity activity) {
        MiCommplatform.IS_LOGGED_IN = true;
        MiCommplatform.foregroundActivity = new java.lang.ref.WeakReference<>(activity);
    }
}
