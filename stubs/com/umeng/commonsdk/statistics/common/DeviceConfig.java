package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

// Stand-in for the com.umeng SDK's device ids: the Android id, and no MAC address (apps can't read it).
public final class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "";
    }
}
