package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;

/** Stand-in for the platform's real-name screen: the signed-in user's session, uid, token and open id come as intent extras. */
public class MiVerifyActivity extends Activity {
    public static String getSession(MiVerifyActivity activity) {
        return activity.getIntent().getStringExtra("session");
    }

    public static long getUid(MiVerifyActivity activity) {
        return activity.getIntent().getLongExtra("uid", 0L);
    }

    public static String getUserToken(MiVerifyActivity activity) {
        return activity.getIntent().getStringExtra("token");
    }

    public static String getOpenId(MiVerifyActivity activity) {
        return activity.getIntent().getStringExtra("openId");
    }
}
