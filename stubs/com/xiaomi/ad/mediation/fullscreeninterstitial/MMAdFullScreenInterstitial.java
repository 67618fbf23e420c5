package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Application;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import ad.support.ThreadUtils;
import app.ad.interstitial.loader.InterstitialAdLoader;

// Stand-in for the mediation SDK's full-screen interstitial loader (no SDK here): hands each load on to the ad SDK's
// interstitial (InterstitialAdLoader) and answers on the main thread with its ad, or its load error.
public class MMAdFullScreenInterstitial {
    private final String slotId;

    public MMAdFullScreenInterstitial(Application application, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        final InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.loadAd(slotId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdRequestSuccess() {
            }

            @Override
            public void onAdLoadSuccess() {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(loader));
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(() -> listener.onFullScreenInterstitialAdLoadError(new MMAdError(errorCode, errorMessage)));
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
