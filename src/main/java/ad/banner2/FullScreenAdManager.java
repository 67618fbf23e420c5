/*
 * Loads Xiaomi mediation full-screen interstitial ads for an AdItem and shows them later on a
 * page's activity. loadAd must run first: its success callback stores the SDK ad in ads under the
 * item's id, and showFullScreenAd looks it up by that id. Showing attaches an interaction listener
 * and then calls showAd after a 500 ms delay. Closing the ad or a render failure removes the entry
 * and destroys the SDK ad, so each load serves at most one show. The adShown flag links the show
 * step to the close callback and decides whether completion is reported.
 */
package ad.banner2;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ad.manager.AdItem;
import ad.manager.AdManager;
import ad.manager.PageHost;
import app.ad.stats.DailyAdReporter;
import app.util.HandlerUtils;
import app.util.Logs;
import app.ads.config.AdConfig;
import sdk.lifecycle.SdkManager;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class FullScreenAdManager {
    /**
     * A single flag for the whole manager, not one per ad. It is cleared before each show, set in
     * onAdShown and read in onAdClosed.
     */
    public boolean adShown;
    /**
     * Maps AdItem.getId() to a loaded SDK ad. Entries are added only by the load callback and
     * removed on close, on render failure and by removeAd.
     */
    public SparseArray<MMFullScreenInterstitialAd> ads;

    public FullScreenAdManager() {
        this.ads = new SparseArray();
    }

    /**
     * Accepts any filters and always answers true.
     */
    public boolean isSupported(String... adServiceFilters) {
        return true;
    }

    public void showFullScreenAd(final AdItem adItem, final PageHost page) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 0), XorCipher.decodeXor(new byte[0], 194) + adItem.getId());
        final MMFullScreenInterstitialAd ad = this.ads.get(adItem.getId());
        // Without an activity the status is reported and nothing is shown, even if an ad is loaded
        // for this id.
        if (page.getActivity() == null) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 124), XorCipher.decodeXor(new byte[0], 155));
            adItem.reportStatus(XorCipher.decodeXor(new byte[0], 89), XorCipher.decodeXor(new byte[0], 52), "", "");
        } else if (ad == null || page.getActivity() == null) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 204), XorCipher.decodeXor(new byte[0], 67));
            adItem.reportStatus(StringDecryptor.decrypt2(new byte[0], 127), StringDecryptor.decrypt2(new byte[0], 132), "", "");
        } else {
            // Cleared before the listener is attached, so a close with no prior onAdShown is not
            // counted as a completion.
            this.adShown = false;
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 17), StringDecryptor.decrypt2(new byte[0], 216));
                    adItem.onAdClicked();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 144), XorCipher.decodeXor(new byte[0], 234) + adItem.getId());
                    FullScreenAdManager.this.adShown = true;
                    adItem.onAdShown();
                    DailyAdReporter.reportAdInfo(adItem);
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    Logs.logTrace(XorCipher.decodeXor(new byte[0], 161), StringDecryptor.decrypt2(new byte[0], 208));
                    // Completion is reported only if the shown callback fired for this show.
                    if (FullScreenAdManager.this.adShown) {
                        adItem.onAdCompleted();
                    }
                    // Dropping the entry means a later show for the same id finds nothing until
                    // loadAd runs again.
                    adItem.detach();
                    FullScreenAdManager.this.ads.remove(adItem.getId());
                    ad.onDestroy();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 167), XorCipher.decodeXor(new byte[0], 17));
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    Logs.logTrace(XorCipher.decodeXor(new byte[0], 157), XorCipher.decodeXor(new byte[0], 211));
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg) {
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 205), StringDecryptor.decrypt2(new byte[0], 153) + errorCode + XorCipher.decodeXor(new byte[0], 106) + errorMsg);
                    // The int code becomes a string because reportStatus takes strings.
                    String stringBuilder = new StringBuilder(String.valueOf(errorCode)).toString();
                    adItem.reportStatus(StringDecryptor.decrypt2(new byte[0], 1), "", stringBuilder, errorMsg);
                    // After a render failure the ad cannot be shown again, so it is dropped and
                    // released.
                    FullScreenAdManager.this.ads.remove(adItem.getId());
                    ad.onDestroy();
                }
            });
            // The activity is read again when the runnable runs, 500 ms after the check above.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ad.showAd(page.getActivity());
                }
            }, 500);
        }
    }

    /**
     * Releases the SDK ad if one is loaded and removes the item from AdManager by getAdId().
     * Removal from ads is keyed by getId() elsewhere. A null item does nothing.
     */
    public void destroyAd(AdItem adItem) {
        if (adItem != null) {
            adItem.detach();
            MMFullScreenInterstitialAd ad = this.ads.get(adItem.getId());
            if (ad != null) {
                ad.onDestroy();
            }
            AdManager.getInstance().removeAdItem(adItem.getAdId());
        }
    }

    /**
     * Removes and destroys the entry for this id. For a missing id or a null item, the exception
     * thrown is caught, so the call has no effect.
     */
    public void removeAd(AdItem adItem) {
        try {
            int tag = adItem.getId();
            MMFullScreenInterstitialAd ad = this.ads.get(tag);
            this.ads.remove(tag);
            ad.onDestroy();
        } catch (Exception e) {
        }
    }

    public void loadAd(final AdItem adItem) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 224), StringDecryptor.decrypt2(new byte[0], 74) + adItem.getId());
        // Loading uses the SDK manager's current activity, not a page. Without one, the status is
        // reported and no request is made.
        Activity activity = SdkManager.getSdkManager().getCurrentActivity();
        if (activity == null) {
            Logs.logInfo(XorCipher.decodeXor(new byte[0], 231), XorCipher.decodeXor(new byte[0], 86));
            adItem.reportStatus(XorCipher.decodeXor(new byte[0], 56), XorCipher.decodeXor(new byte[0], 23), "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
        // A nonzero start state selects portrait, with 1080 wide by 1920 high for both image and
        // view. Zero selects landscape, with 1920 by 1080.
        if (AdConfig.getInstance().getStartState() != 0) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        }
        // The ad is built on the application context with the item's slot id. onCreate must
        // precede load.
        MMAdFullScreenInterstitial mFullScreenInterstitialAd = new MMAdFullScreenInterstitial(SdkManager.getSdkManager().getApplication(), adItem.getSlotId());
        mFullScreenInterstitialAd.onCreate();
        mFullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd minterstitialAd) {
                Logs.logTrace(XorCipher.decodeXor(new byte[0], 129), StringDecryptor.decrypt2(new byte[0], 132) + adItem.getId());
                // put replaces any earlier ad stored under the same id without destroying it.
                FullScreenAdManager.this.ads.put(adItem.getId(), minterstitialAd);
                adItem.onAdReady();
                adItem.onLoadFinished();
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[0], 234), StringDecryptor.decrypt2(new byte[0], 97) + error.errorCode + StringDecryptor.decrypt2(new byte[0], 16) + error.toString() + XorCipher.decodeXor(new byte[0], 196) + error.errorMessage);
                // Nothing is stored on error. The code is sent as a string, and the external code
                // and message are joined into the detail.
                adItem.reportError(StringDecryptor.decrypt2(new byte[0], 140), "", "" + error.errorCode, StringDecryptor.decrypt2(new byte[0], 226) + error.externalErrorCode + StringDecryptor.decrypt2(new byte[0], 98) + error.errorMessage);
            }
        });
    }
}
