package com.xiaomi.onetrack.util;

import android.os.Build;

import ad.support.DeviceInfo;
import ad.support.Logger;
import app.util.DeviceUtils;
import com.xiaomi.onetrack.common.InternalConfig;

/** The device's settings that events and requests carry, and the gate before the library uses the network. */
public final class SystemInfo {
    // True while the app hasn't let the library use the network; the caller then skips its request.
    public static boolean isDisabled(String tag) {
        if (InternalConfig.isNetworkAccessEnabled()) {
            return false;
        }
        Logger.warn(tag, "network access is not enabled");
        return true;
    }

    public static String getRegion() {
        return DeviceInfo.getCountry();
    }

    public static String getTimezone() {
        return DeviceInfo.getTimeZone();
    }

    public static String getLanguage() {
        return DeviceInfo.getLanguage();
    }

    public static String getLocale() {
        return DeviceInfo.getLocale();
    }

    public static String getDeviceType() {
        return DeviceUtils.isLargeScreen(InternalConfig.getContext()) ? "tablet" : "phone";
    }

    public static String getConfigFlag() {
        return DeviceInfo.getRomFlag();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getChannel() {
        return InternalConfig.getChannel();
    }

    public static String getBuildVersion() {
        return DeviceInfo.getIncrementalVersion();
    }

    // This device has no system setting for an international build, so the app's configuration decides.
    public static boolean hasInternationalSetting() {
        return false;
    }

    public static boolean isInternational() {
        return false;
    }

    // Only the vendor's own ROM gives the OAID through the system; this device's system doesn't.
    public static boolean hasSystemOaid() {
        return false;
    }
}
