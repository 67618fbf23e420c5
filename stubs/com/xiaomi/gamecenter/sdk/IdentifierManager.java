package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/**
 * Stand-in for the device vendor's identifier service (OAID and the like), which only the vendor's ROM has.
 * This device has no such service.
 */
public class IdentifierManager {
    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
