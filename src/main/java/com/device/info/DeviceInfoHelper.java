/*
 * Static getters that read device, app and configuration values through the context held by
 * AppContext. They cover device ids from DeviceIds and DeviceInfo, Build fields, the bundled
 * configuration and channel, and the current Wi-Fi, audio and battery state. Only the random
 * install id and the flag persist, in MmkvStore under this class's keys. No value is kept in
 * fields, and several getters return the same value as another.
 */
package com.device.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

import ad.support.AppContext;
import ad.support.DeviceIds;
import ad.support.DeviceInfo;
import app.channel.ChannelHelper;
import app.util.ConfigManager;
import app.util.MmkvStore;
import app.util.TimeSync;

// The app's static device, app and configuration getters, over the application context.
public final class DeviceInfoHelper {
    /**
     * MmkvStore keys, so these values outlive the process but not clearing the app's data.
     */
    private static final String RANDOM_ID_KEY = "device_info_random_id";
    private static final String DEBUG_FLAG_KEY = "device_info_debug_flag";

    private static Context context() {
        return AppContext.getContext();
    }

    /**
     * Elapsed time comes from TimeSync, not straight from SystemClock.
     */
    public static long getElapsedRealtime() {
        return TimeSync.getInstance().getElapsedRealtime();
    }

    // The OAID from the vendor's identifier provider.
    public static String getDeviceIdentifier() {
        return DeviceIds.getDeviceIdentifier(context());
    }

    /**
     * Build.SERIAL is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static String getPlatformSerial() {
        return Build.SERIAL;
    }

    public static String getPrimaryDeviceId() {
        return DeviceInfo.getAndroidId(context());
    }

    public static String getCachedDeviceId() {
        return DeviceInfo.getDeviceId(context());
    }

    /**
     * Returns the same value as getDeviceIdentifier; nothing is cached in this class.
     */
    public static String readCachedIdentifier() {
        return getDeviceIdentifier();
    }

    public static String getCachedFallbackId() {
        return DeviceInfo.getOaid(context());
    }

    // A random id made once and kept for this install.
    public static String getOrCreateRandomId() {
        String id = MmkvStore.getString(RANDOM_ID_KEY, "");
        // A missing entry or an empty stored value both lead to a new UUID. The first call writes
        // it, and later calls read the same string back.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            MmkvStore.putString(RANDOM_ID_KEY, id);
        }
        return id;
    }

    /**
     * The same id as getOrCreateRandomId.
     */
    public static String getFrameworkId() {
        return getOrCreateRandomId();
    }

    // A value of the bundled configuration: the key's entry in the named section.
    public static String getConfigValue(String section, String key) {
        return ConfigManager.getInstance(context()).lookupInSection(section, key);
    }

    public static int getStoredFlag() {
        // 0 while the flag has never been stored.
        return MmkvStore.getInt(DEBUG_FLAG_KEY, 0);
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getChannel() {
        return ChannelHelper.getShared().getRawChannel(context());
    }

    public static String getAppVersion() {
        return DeviceInfo.getAppVersion(context());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // The device's ids as one line, for support staff.
    public static String getDisplayText() {
        // Returns only the primary (Android) id.
        return getPrimaryDeviceId();
    }

    public static String getDebugInfo() {
        // Three values joined by commas in a fixed order. String concatenation turns a null part
        // into "null", so the line always has three fields.
        return getPlatformSerial() + "," + getDeviceIdentifier() + "," + getPrimaryDeviceId();
    }

    public static String getWifiSsid() {
        try {
            // Any failure, such as a missing service, gives "" rather than an exception.
            WifiInfo info = ((WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // 0 without an audio service; otherwise a step from 0 up to the stream's maximum.
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getBatteryLevel() {
        Intent battery = batteryStatus();
        // -1 when there is no battery broadcast or it lacks a level. The level is raw, relative to
        // the broadcast's scale rather than always a percentage.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    // What the battery is charged from (0 when it isn't plugged in).
    public static int getBatteryExtra() {
        Intent battery = batteryStatus();
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    private static Intent batteryStatus() {
        // A null receiver returns the last sticky battery broadcast without registering anything,
        // so there is nothing to unregister.
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
