// Stand-in for the ad SDK's reward video facade: the listener types that the project's reward loader and the
// SDK's reward screen (RewardVideoAdActivity) report to.
package com.miui.zeus.mimo.sdk;

public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onVideoComplete();

        void onAdDismissed();
    }
}
