package ad.util;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.concurrent.ConcurrentHashMap;

// The ads handed over to the ad SDK's screens (reward, landing page), by ad id.
public final class AdInfoCache {
    private static final ConcurrentHashMap<Long, BaseAdInfo> ads = new ConcurrentHashMap<>();

    public static void put(long id, BaseAdInfo adInfo) {
        if (adInfo != null) {
            ads.put(id, adInfo);
        }
    }
}
