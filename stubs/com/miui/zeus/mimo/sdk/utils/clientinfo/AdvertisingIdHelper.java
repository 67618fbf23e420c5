// Stand-in for the ad SDK's advertising-id helper (obfuscated members d() and c()). The id comes from Google
// Play services, which this device doesn't have, so it answers the empty id, as the SDK does there.
package com.miui.zeus.mimo.sdk.utils.clientinfo;

public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper instance = new AdvertisingIdHelper();

    public static AdvertisingIdHelper d() {
        return instance;
    }

    public String c() {
        return "";
    }
}
