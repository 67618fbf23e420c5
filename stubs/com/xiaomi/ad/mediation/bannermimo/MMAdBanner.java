package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

// Stand-in for the mediation SDK's banner loader (no SDK here): each load answers with one banner for the
// request's container.
public class MMAdBanner {
    private final Activity activity;
    private final String slotId;

    public MMAdBanner(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        List<MMBannerAd> ads = Collections.singletonList(new MMBannerAd(activity, config.container, slotId));
        listener.onBannerAdLoaded(ads);
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
