package com.xiaomi.gamecenter.sdk.protocol;

import android.content.Context;

/** Stand-in for the platform's server requests that can't be reached here: each answers no data. */
public class MessageFactory {
    public static String requestReward(Context context, String appId, String appToken, int versionCode, String versionName) {
        return "{}";
    }
}
