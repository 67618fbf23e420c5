// Stand-in for the ad SDK's proxy to the system ad service's shared disk cache. That service is not on this device,
// so each call answers that it could not reach it (a non-zero status) and the project's own cache does the work.
package com.miui.zeus.mimo.sdk.server.cache;

import android.app.Application;

public class MsaDiskLruCacheProxyService {
    public static final int UNAVAILABLE = -1;

    public MsaDiskLruCacheProxyService(Application application) {
    }

    // Copies our cached file for the key into the shared cache.
    public int a(String key) {
        return UNAVAILABLE;
    }

    // Copies the shared cache's file for the key into ours.
    public int b(String key) {
        return UNAVAILABLE;
    }
}
