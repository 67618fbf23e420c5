/*
 * Loads and shows a full-screen splash ad for one slot through the mediation SDK's MMAdSplash,
 * rendering it into a FrameLayout that is either attached to a supplied page host or added to a
 * shared banner container. attachAndLoad and loadAdFrom store the AdItem callback and then call
 * loadAd, whose listener forwards show, click, skip, dismiss and error events to that callback, or
 * reports them by slot when no callback is set. Skip, dismissal, error and a missing activity all
 * end in release. The single shared instance keeps slotId, callback and container between loads,
 * so each new load overwrites them.
 */
package ad.banner2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import app.ad.stats.DailyAdReporter;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.toast.ViewUtils;
import app.util.Logs;
import ad.manager.AdItem;
import ad.manager.AdManager;
import ad.manager.AdManager2;
import ad.manager.PageHost;
import sdk.lifecycle.SdkManager;
import app.ads.config.AdConfig;

public class SplashAdManager {
    public static SplashAdManager instance;
    public String tag = XorCipher.decodeXor(new byte[]{}, 87);
    public String slotId;
    /**
     * When null, every event is reported through AdItem.report keyed by slotId instead.
     */
    public AdItem callback;
    /**
     * Replaced on each loadAd, so release only detaches the container from the most recent load.
     */
    public FrameLayout container;
    public View adView;

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    public void onAttach(AdItem cb) {

    }

    /**
     * The activity comes from the host when one is given, otherwise from SdkManager's current
     * activity.
     */
    public final void loadAd(String slot, PageHost pageHost) {

        Activity activity = pageHost != null ? pageHost.getActivity() : SdkManager.getSdkManager().getCurrentActivity();
        if (activity == null) {
            if (callback != null) {
                callback.reportError(StringDecryptor.decrypt2(new byte[]{}, 15), XorCipher.decodeXor(new byte[]{}, 198), "", "");
            } else {
                // slotId is assigned only after this check, so this failure report carries the
                // previous load's slot, which is null on the first call.
                AdItem.report(XorCipher.decodeXor(new byte[]{}, 249), AdItem.Event.FAILED, slotId);
            }
            release();
            return;
        }
        slotId = slot;
        String log = tag + StringDecryptor.decrypt2(new byte[]{}, 167) + slotId;
        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 53), log);
        MMAdSplash splashAd = new MMAdSplash(activity, slotId);
        MMAdConfig adConfig = new MMAdConfig();
        // Requests a portrait 1080 by 1920 image with deeplink support.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = 6000;
        adConfig.setSplashActivity(activity);
        container = new FrameLayout(activity);
        // If attaching fails, the stack trace is printed and loading still goes ahead, but
        // setSplashContainer and sloganColor are skipped because they sit inside the try.
        try {
            if (pageHost != null) {
                pageHost.attachView(container, XorCipher.decodeXor(new byte[]{}, 231));
            } else {
                // Without a host page the container goes into the shared ad layout
                adView = AdConfig.getInstance().createView(SdkManager.getSdkManager().getTopActivity(), false);
                // -1 is MATCH_PARENT in both directions, so the shared ad view fills the
                // container.
                if (adView != null) container.addView(adView, new FrameLayout.LayoutParams(-1, -1));
                AdManager2.obtain().getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 135)).addView(container, new ViewGroup.LayoutParams(-1, -1));
            }
            adConfig.setSplashContainer(container);
            adConfig.sloganColor = 0xFFFFFFFF;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String log1 = tag + StringDecryptor.decrypt2(new byte[]{}, 141);
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 16), log1);
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdSkip() {
                String log2 = tag + XorCipher.decodeXor(new byte[]{}, 60);
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 30), log2);
                if (callback != null) {
                    callback.onDismissed();
                }
                release();
            }

            @Override
            public void onAdDismissed() {
                String log2 = tag + StringDecryptor.decrypt2(new byte[]{}, 84);
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 155), log2);
                if (callback != null) {
                    callback.onDismissed();
                }
                release();
            }

            @Override
            public void onAdClicked() {
                String log2 = tag + XorCipher.decodeXor(new byte[]{}, 0);
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 74), log2);
                if (callback != null) {
                    callback.onClicked();
                } else {
                    AdItem.report(StringDecryptor.decrypt2(new byte[]{}, 170), AdItem.Event.CLICK, slotId);
                }
            }

            @Override
            public void onAdShow() {
                String log2 = tag + XorCipher.decodeXor(new byte[]{}, 36);
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 251), log2);
                DailyAdReporter.reportAdInfo(callback);
                if (callback != null) {
                    callback.onShown();
                    callback.onExposure();
                } else {
                    AdItem.report(StringDecryptor.decrypt2(new byte[]{}, 192), AdItem.Event.SHOW, slotId);
                    AdItem.report(StringDecryptor.decrypt2(new byte[]{}, 117), AdItem.Event.EXPOSE, slotId);
                }
            }

            @Override
            public void onError(MMAdError mmAdError) {
                String log2 = tag + StringDecryptor.decrypt2(new byte[]{}, 24) + mmAdError.errorCode + XorCipher.decodeXor(new byte[]{}, 254) + mmAdError.externalErrorCode + StringDecryptor.decrypt2(new byte[]{}, 11) + mmAdError.errorMessage;
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 207), log2);
                if (callback != null) {
                    callback.reportError(XorCipher.decodeXor(new byte[]{}, 45), "", String.valueOf(mmAdError.errorCode), XorCipher.decodeXor(new byte[]{}, 234) + mmAdError.externalErrorCode + StringDecryptor.decrypt2(new byte[]{}, 226) + mmAdError.errorMessage);
                } else {
                    AdItem.report(XorCipher.decodeXor(new byte[]{}, 16), AdItem.Event.FAILED, slotId);
                }
                release();
            }
        });
    }

    /**
     * Passes no host, so the container goes into the shared banner layout; item must be non-null
     * because its slot is read at once.
     */
    public void attachAndLoad(AdItem item) {
        callback = item;
        loadAd(item.getAdSlot(), null);
    }

    /**
     * callback is not cleared here, so it stays set on the shared instance until the next
     * attachAndLoad or loadAdFrom replaces it.
     */
    public final void release() {
        if (callback != null) {
            AdManager.getInstance().removeAd(callback.getAdId());
            callback.close();
        } else {
            AdItem.report(StringDecryptor.decrypt2(new byte[]{}, 26), AdItem.Event.RELEASE, slotId);
        }
        ViewUtils.removeView(container);
    }

    /**
     * With a host, loadAd attaches the container through pageHost.attachView instead of the shared
     * layout.
     */
    public void loadAdFrom(AdItem item, PageHost host) {
        callback = item;
        loadAd(item.getAdSlot(), host);
    }
}
