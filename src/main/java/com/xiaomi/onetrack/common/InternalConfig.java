/*
 * Keeps the Configuration from OneTrack.createInstance and the network switch in static volatile
 * fields, and serves the app's values from them to the rest of the library. Before init, the app
 * id and channel read as null and the SDK type falls back to APP.
 */
package com.xiaomi.onetrack.common;

import android.content.Context;

import ad.support.AppContext;
import ad.support.DeviceInfo;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

/** What the library was started with: the app's {@link Configuration} and whether it may use the network. */
public final class InternalConfig {
    private static volatile Configuration configuration;
    /**
     * Starts false, so SystemInfo.isDisabled blocks every request until
     * setNetworkAccessEnabled(true) is called.
     */
    private static volatile boolean networkAccessEnabled;

    public static void init(Configuration config) {
        configuration = config;
    }

    public static void setNetworkAccessEnabled(boolean enable) {
        networkAccessEnabled = enable;
    }

    public static boolean isNetworkAccessEnabled() {
        return networkAccessEnabled;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static String getAppId() {
        return configuration != null ? configuration.getAppId() : null;
    }

    public static String getChannel() {
        return configuration != null ? configuration.getChannel() : null;
    }

    public static String getSdkType() {
        OneTrack.Mode mode = configuration != null ? configuration.getMode() : null;
        // Example: a configuration built without setMode gives "app", and Mode.SDK gives "sdk".
        return (mode != null ? mode : OneTrack.Mode.APP).getType();
    }

    public static String getAppVersion() {
        return DeviceInfo.getAppVersion(getContext());
    }

    // The app's package and version, sent with each upload.
    public static String getClientInfo() {
        // Example: package com.example.app with an app version of 2.1 gives "com.example.app/2.1".
        return getContext().getPackageName() + "/" + getAppVersion();
    }
}
