/*
 * Gathers the device identifiers and build values that events and config requests carry; each
 * method is one call to a helper or one Build field.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;

import ad.support.AppContext;
import ad.support.DeviceInfo;
import app.ids.IdProvider;
import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;

/** The device's identifiers and build values that events and config requests carry. */
public final class DeviceUtil {
    public static String getOaid(Context context) {
        return IdProvider.getOaid(context);
    }

    public static String getDeviceId() {
        // Uses the stored app context, so AppContext must already be set.
        return getDeviceId(AppContext.getContext());
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getGaid(Context context) {
        return AdvertisingIdHelper.d().c();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress() {
        return DeviceInfo.getMacAddress(AppContext.getContext());
    }

    public static String getDeviceInfo() {
        // Example: manufacturer "Acme" and model "X1" give "Acme X1"; ThresholdConfigManager sends
        // this with its config request.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
