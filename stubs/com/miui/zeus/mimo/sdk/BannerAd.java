// Stand-in for the ad SDK's banner facade: the listener types that the project's banner code reports to.
package com.miui.zeus.mimo.sdk;

public class BannerAd {
    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int errorCode, String errorMessage);
    }
}
