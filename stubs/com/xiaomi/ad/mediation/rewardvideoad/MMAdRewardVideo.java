package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

// Stand-in for the mediation SDK's reward video loader (no SDK here): each load answers with one video.
public class MMAdRewardVideo {
    private final String slotId;

    public MMAdRewardVideo(Application application, String slotId) {
        this.slotId = slotId;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoaded(new MMRewardVideoAd(slotId, new MMAdReward(config.rewardName, config.rewardCount)));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
