package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;

import app.ad.interstitial.loader.InterstitialAdLoader;

// Stand-in for a loaded full-screen interstitial (no SDK here): the ad SDK's interstitial screen shows it over the
// activity, and its show, click, close and render failure are told to the ad's listener.
public class MMFullScreenInterstitialAd {
    private final InterstitialAdLoader loader;
    private FullScreenInterstitialAdInteractionListener listener;

    public MMFullScreenInterstitialAd(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        // Nothing here ever calls onAdVideoSkipped or onAdVideoComplete, even for a video, though
        // the listener declares both.
        loader.show(activity, new InterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShown(ad);
            }

            @Override
            public void onAdClick() {
                listener.onAdClicked(ad);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(ad);
            }

            @Override
            public void onRenderFail(int errorCode, String errorMessage) {
                listener.onAdRenderFail(ad, errorCode, errorMessage);
            }
        });
    }

    public void onDestroy() {
        loader.releaseUi();
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
