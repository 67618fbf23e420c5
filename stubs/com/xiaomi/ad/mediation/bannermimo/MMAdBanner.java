package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

import ad.support.ThreadUtils;
import app.ad.banner.BannerAdManager;

// Stand-in for the mediation SDK's banner loader (no SDK here): hands each load on to the ad SDK's banner
// (BannerAdManager) and answers on the main thread with one banner for the request's container, or its load error;
// onDestroy releases that banner.
public class MMAdBanner {
    private final Activity activity;
    private final String slotId;
    private BannerAdManager banner;

    public MMAdBanner(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void onDestroy() {
        if (banner != null) {
            banner.destroy();
        }
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        banner = new BannerAdManager();
        banner.loadAd(slotId, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(activity, config.container, banner)));
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(() -> listener.onBannerAdLoadError(new MMAdError(errorCode, errorMessage)));
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
