package com.xiaomi.onetrack.util;

import android.os.Looper;

/** Reading the OAID binds to a service and waits for it, which the main thread must not do. */
public final class OaidAccess {
    public static boolean isRestricted() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
