/*
 * Reads and writes the library's saved values in a private preferences file named "onetrack". The
 * file is looked up through AppContext on each call, so the context must be set first, which
 * OneTrack.createInstance or setAccessNetworkEnable does. Missing strings read as empty and
 * missing longs as 0. Writes use apply, which updates the in-memory values at once and writes the
 * file in the background.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import ad.support.AppContext;

/** The library's saved values (global config, its refresh time, the encrypted credentials), in its own preferences. */
public final class AppInfo {
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("onetrack", Context.MODE_PRIVATE);
    }

    public static String getSimOperator() {
        TelephonyManager telephony = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service.
        return telephony != null ? telephony.getSimOperator() : null;
    }

    public static String getAccountId() {
        return prefs().getString("account_id", "");
    }

    public static String getAccountName() {
        return prefs().getString("account_name", "");
    }

    public static String getThresholdJson() {
        return prefs().getString("threshold_json", "");
    }

    public static void setThresholdJson(String json) {
        prefs().edit().putString("threshold_json", json).apply();
    }

    public static long getRefreshTime() {
        // A missing time reads as 0, which is always in the past, so ThresholdConfigManager treats
        // the config as due.
        return prefs().getLong("refresh_time", 0L);
    }

    public static void setRefreshTime(long time) {
        prefs().edit().putLong("refresh_time", time).apply();
    }

    public static String getConfigName() {
        return prefs().getString("config_name", "");
    }

    public static void setConfigName(String name) {
        prefs().edit().putString("config_name", name).apply();
    }

    public static String getEncryptedConfig() {
        return prefs().getString("encrypted_config", "");
    }

    public static void setEncryptedConfig(String config) {
        prefs().edit().putString("encrypted_config", config).apply();
    }

    public static void setConfigUpdateTime(long time) {
        prefs().edit().putLong("config_update_time", time).apply();
    }

    public static void saveTimestamp(long time) {
        prefs().edit().putLong("timestamp", time).apply();
    }
}
