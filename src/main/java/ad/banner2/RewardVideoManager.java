/*
 * Loads and shows reward video ads through the Xiaomi mediation SDK for AdItem requests, and
 * reports each outcome back to the item. loadAd must run first: its success callback stores the
 * loaded ad in the ads map under the item's id, and showAd later looks it up by that id. While an
 * ad plays, listener callbacks set the shared rewarded flag. Closing the ad runs dismissAd, which
 * turns that flag into either onRewarded or an error before removing the map entry, and destroyAd
 * releases a stored ad on demand.
 */
package ad.banner2;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ad.manager.AdItem;
import ad.manager.PageHost;
import app.ad.stats.DailyAdReporter;
import app.ads.config.AdConfig;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import sdk.lifecycle.SdkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardVideoManager {


    public String logPrefix = StringDecryptor.decrypt2(new byte[]{}, 158);
    /**
     * Shared by all items: showAd clears it before each show and the completion or reward callback
     * sets it, so dismissAd reads the outcome of the most recent show.
     */
    public boolean rewarded;
    /**
     * Maps an item id to its loaded ad. Only a successful load fills it, dismissAd removes the id,
     * and destroyAd leaves the id mapped to null.
     */
    public HashMap<Integer, MMRewardVideoAd> ads = new HashMap<>();


    /**
     * Plays the preloaded ad for the item on the top activity. The item gets an error instead when
     * there is no top activity or no ad is stored for its id, including after destroyAd has set it
     * to null.
     */
    public void showAd(AdItem item, PageHost adContainerHost) {
        MMRewardVideoAd rewardVideoAd = ads.get(item.getId());
        Activity activity = SdkManager.getSdkManager().getTopActivity();
        if (activity == null) {
            Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 161), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 144));
            item.onError(XorCipher.decodeXor(new byte[]{}, 45), XorCipher.decodeXor(new byte[]{}, 203), "", "");
        } else {
            if (rewardVideoAd != null) {
                // Reset before attaching the listener so a reward from an earlier show cannot
                // carry into this show's dismissal.
                rewarded = false;
                rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 190), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 71));
                        // The impression is reported to the item and to the daily statistics once
                        // the SDK says the ad is visible.
                        item.reportShown();
                        DailyAdReporter.reportAdInfo(item);
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                        // Skipping leaves rewarded unchanged, so a skip before completion ends as
                        // an error in dismissAd.
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 97), logPrefix + XorCipher.decodeXor(new byte[]{}, 8));
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 231), logPrefix + XorCipher.decodeXor(new byte[]{}, 126));
                        // Either full playback or the SDK's reward callback is enough to grant the
                        // reward.
                        rewarded = true;
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 29), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 210));

                        rewarded = true;
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 151), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 112));
                        item.reportClick();
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 180), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 219));
                        // This is the only path from this listener into dismissAd, which settles
                        // the reward and releases the map entry.
                        dismissAd(item);
                    }

                    @Override
                    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 230), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 136) + mmAdError.errorCode + StringDecryptor.decrypt2(new byte[]{}, 87) + mmAdError.externalErrorCode + XorCipher.decodeXor(new byte[]{}, 175) + mmAdError.errorMessage);
                        // The SDK error code goes in as text in the third argument, and the
                        // external code and message are joined into the fourth.
                        item.onError(XorCipher.decodeXor(new byte[]{}, 137), "", "" + mmAdError.errorCode,
                                XorCipher.decodeXor(new byte[]{}, 24) + mmAdError.externalErrorCode + XorCipher.decodeXor(new byte[]{}, 12) + mmAdError.errorMessage
                        );
                    }
                });

                rewardVideoAd.showAd(activity);

            } else {
                Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 37), logPrefix + XorCipher.decodeXor(new byte[]{}, 58));
                item.onError(StringDecryptor.decrypt2(new byte[]{}, 67), XorCipher.decodeXor(new byte[]{}, 30), "", "");
            }
        }
    }

    /**
     * Requests a new ad for the item's placement using the current activity. Nothing is stored
     * until the load callback succeeds, so showAd for this id fails until then.
     */
    public void loadAd(AdItem item) {
        Activity activity = SdkManager.getSdkManager().getCurrentActivity();
        if (activity == null) {
            Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 44), logPrefix + XorCipher.decodeXor(new byte[]{}, 109));
            item.onError(StringDecryptor.decrypt2(new byte[]{}, 56), XorCipher.decodeXor(new byte[]{}, 76), "", "");
            return;
        }
        // The SDK object is bound to the application context rather than to the activity itself.
        MMAdRewardVideo rewardVideoAd = new MMAdRewardVideo(activity.getApplication(), item.getPlacementId());
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 237), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 10));
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = XorCipher.decodeXor(new byte[]{}, 109);
        adConfig.userId = StringDecryptor.decrypt2(new byte[]{}, 42);
        // A zero result from startIfReady selects landscape, with image and view 1920 wide by 1080
        // high. Any other value keeps portrait at 1080 by 1920, matching the defaults set above.
        boolean isHorizontal = AdConfig.getInstance().startIfReady() == 0;
        if (isHorizontal) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        adConfig.setRewardVideoActivity(activity);
        rewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 73), logPrefix + XorCipher.decodeXor(new byte[]{}, 207) + mmAdError.errorCode + StringDecryptor.decrypt2(new byte[]{}, 14) + mmAdError.externalErrorCode + XorCipher.decodeXor(new byte[]{}, 59) + mmAdError.errorMessage);
                // Load failures go to onLoadError rather than onError and leave the map untouched.
                item.onLoadError(StringDecryptor.decrypt2(new byte[]{}, 31), "", "" + mmAdError.errorCode, XorCipher.decodeXor(new byte[]{}, 35) + mmAdError.externalErrorCode + XorCipher.decodeXor(new byte[]{}, 206) + mmAdError.errorMessage);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 136), logPrefix + XorCipher.decodeXor(new byte[]{}, 124));
                // Storing the ad under the item id is what lets showAd find it later. A second
                // successful load for the same id replaces the earlier entry.
                ads.put(item.getId(), mmRewardVideoAd);
                item.markLoaded();
                item.notifyReady();
            }
        });

    }


    /**
     * Reports every permission as granted regardless of the arguments, including when none are
     * passed.
     */
    public boolean checkPermissions(String... Permissions) {
        return true;
    }


    /**
     * Settles the result of a closed ad: the item gets onRewarded when the shared flag is set and
     * an error otherwise, then onDismissed in both cases. A null item makes this a no-op.
     */
    public void dismissAd(AdItem item) {
        if (item != null) {
            if (rewarded) {
                item.onRewarded();
            } else {
                item.onError(XorCipher.decodeXor(new byte[]{}, 138), StringDecryptor.decrypt2(new byte[]{}, 124), "", "");
            }
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 197), logPrefix + StringDecryptor.decrypt2(new byte[]{}, 4) + rewarded);
            item.onDismissed();


            // Drop the shown ad for this item without destroying it
            if (ads != null && ads.size() > 0) {
                // An iterator is used so matching entries can be removed during traversal without
                // a ConcurrentModificationException.
                Iterator<Map.Entry<Integer, MMRewardVideoAd>> iterator = ads.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, MMRewardVideoAd> entry = iterator.next();
                    if (entry.getKey() == item.getId()) {
                        iterator.remove();
                    }
                }
            }


        }
    }

    /**
     * Destroys the stored ad for the item but keeps its key mapped to null, so later showAd calls
     * for that id take the no-ad error path.
     */
    public void destroyAd(AdItem item) {

        try {
            int key = item.getId();
            MMRewardVideoAd rewardVideoAd = ads.get(key);
            if (rewardVideoAd != null) {
                // The entry is cleared before destroy is called, so the map no longer references
                // the ad even if destroy throws.
                ads.put(key, null);
                rewardVideoAd.destroy();
            }
        } catch (Exception e) {
            // failures while destroying the ad are ignored
        }
    }
}
