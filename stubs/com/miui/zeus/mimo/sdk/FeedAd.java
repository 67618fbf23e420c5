// Stand-in for the ad SDK's feed facade: the listener types that the project's feed code reports to.
package com.miui.zeus.mimo.sdk;

public class FeedAd {
    public interface FeedLoadListener {
        void onAdRequestSuccess();

        void onAdResourceCached();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface FeedInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMessage);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }
}
