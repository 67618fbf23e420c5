package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import ad.splash.SplashAdPresenter;
import ad.support.ThreadUtils;

// Stand-in for the mediation SDK's splash ad (no SDK here): hands each load on to the ad SDK's splash
// (SplashAdPresenter), which shows the ad in the splash container once loaded; its show, click, dismissal and its
// load or render error (on the main thread) are told to the listener.
public class MMAdSplash {
    private final String slotId;

    public MMAdSplash(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        if (config.container == null) {
            listener.onError(new MMAdError(-1, "no container"));
            return;
        }
        new SplashAdPresenter().loadAd(config.container, slotId, new SplashAd.SplashAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(() -> listener.onError(new MMAdError(errorCode, errorMessage)));
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClicked();
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            // A render failure has reached onAdLoadFailed first.
            @Override
            public void onAdRenderFailed() {
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onAdDismissed();

        void onAdClicked();

        void onAdShow();

        void onError(MMAdError error);
    }
}
