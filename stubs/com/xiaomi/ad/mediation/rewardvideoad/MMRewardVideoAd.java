package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdError;

import ad.reward.cache.RewardAdLoader;

// Stand-in for a loaded reward video (no SDK here): the ad SDK's reward screen shows it; a video that completes earns
// the reward, one closed before that is skipped, and each step is told to the video's listener.
public class MMRewardVideoAd {
    private final RewardAdLoader loader;
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;
    private boolean complete;

    public MMRewardVideoAd(RewardAdLoader loader, MMAdReward reward) {
        this.loader = loader;
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        // Nothing here ever calls onAdClicked or onAdError, unlike the SDK's reward video, which
        // reports a click through onAdClicked.
        loader.showAd(activity, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdPresent() {
                listener.onAdShown(ad);
            }

            @Override
            public void onVideoComplete() {
                complete = true;
                listener.onAdVideoComplete(ad);
                listener.onAdReward(ad, reward);
            }

            @Override
            public void onAdDismissed() {
                if (!complete) {
                    listener.onAdVideoSkipped(ad);
                }
                listener.onAdClosed(ad);
            }
        });
    }

    public void destroy() {
        loader.release();
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }
}
