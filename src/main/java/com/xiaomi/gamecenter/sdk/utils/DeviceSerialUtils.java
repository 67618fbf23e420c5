package com.xiaomi.gamecenter.sdk.utils;

import android.os.Build;

public class DeviceSerialUtils {
    /** The device serial where the app may read it, else "". */
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }
}
