package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import ad.reward.cache.RewardAdLoader;
import ad.support.ThreadUtils;

// Stand-in for the mediation SDK's reward video loader (no SDK here): hands each load on to the ad SDK's reward
// video (RewardAdLoader) and answers on the main thread with its video and the request's reward, or its load error.
public class MMAdRewardVideo {
    private final String slotId;

    public MMAdRewardVideo(Application application, String slotId) {
        this.slotId = slotId;
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        final RewardAdLoader loader = new RewardAdLoader();
        loader.loadAd(slotId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
            }

            @Override
            public void onAdLoadSuccess() {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(loader, new MMAdReward(config.rewardName, config.rewardCount)));
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(() -> listener.onRewardVideoAdLoadError(new MMAdError(errorCode, errorMessage)));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
