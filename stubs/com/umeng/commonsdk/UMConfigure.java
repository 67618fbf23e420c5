package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

// Stand-in for the com.umeng SDK's set-up calls (no SDK or server here): records them; no ZID is ever issued.
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static void record(String call) {
        synchronized (MobclickAgent.calls) {
            MobclickAgent.calls.add(call);
        }
    }

    public static void preInit(Context context, String appKey, String channel) {
        record("preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        record("init " + appKey + " " + channel + " " + deviceType);
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}
