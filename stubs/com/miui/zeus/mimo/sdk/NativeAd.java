// Stand-in for the ad SDK's native facade: the listener types that the project's native ad code reports to.
package com.miui.zeus.mimo.sdk;

public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
