package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

// Stand-in for a loaded reward video (no SDK here): shown as a placeholder over the activity; once it has run for
// StandInAd.VIDEO_MILLIS it is complete and earns the reward; closing it earlier skips it.
public class MMRewardVideoAd {
    private final String slotId;
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;
    private StandInAd shown;
    private boolean complete;

    public MMRewardVideoAd(String slotId, MMAdReward reward) {
        this.slotId = slotId;
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        shown = new StandInAd(activity, "Reward video " + slotId, "Close", new StandInAd.Listener() {
            @Override
            public void onClicked() {
                listener.onAdClicked(ad);
            }

            @Override
            public void onClosed() {
                if (!complete) {
                    listener.onAdVideoSkipped(ad);
                }
                listener.onAdClosed(ad);
            }

            @Override
            public void onVideoComplete() {
                complete = true;
                listener.onAdVideoComplete(ad);
                listener.onAdReward(ad, reward);
            }
        });
        shown.showIn(activity, null);
        listener.onAdShown(this);
    }

    public void destroy() {
        if (shown != null) {
            shown.remove();
        }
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
