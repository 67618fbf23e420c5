// Stand-in for the ad SDK's splash facade: the listener type that the project's splash code reports to.
package com.miui.zeus.mimo.sdk;

public class SplashAd {
    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMessage);

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed();
    }
}
