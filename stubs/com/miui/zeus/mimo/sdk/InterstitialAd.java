// Stand-in for the ad SDK's interstitial facade: the listener types that the project's interstitial code and the
// SDK's interstitial screen (InterstitialUIController) report to.
package com.miui.zeus.mimo.sdk;

public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMessage);
    }
}
