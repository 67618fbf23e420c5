/*
 * Drives banner ads from a mediation SDK for a page host. loadBanner, called directly or after
 * loadDelay through loadBannerDelayed, attaches a bottom container to the page, requests a banner
 * and records it by ad id. The load callback hands the first ad to displayBanner, which routes
 * show, failure, dismissal and click events back to the AdItem. The banners and containers maps
 * share ad-id keys and are torn down together by removeAllBanners, cacheBanner or destroyBanner.
 * bannerWidth stays 0 until initWidth runs, and loadBanner uses it to size the view.
 */
package ad.banner2;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import app.ad.stats.DailyAdReporter;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import utils.ImageUtils;
import app.toast.ViewUtils;
import app.util.AdSizeInfo;
import app.util.DeviceInfo;
import app.util.HandlerUtils;
import app.util.Logs;
import ad.manager.AdItem;
import ad.manager.PageHost;
import sdk.lifecycle.SdkManager;

import java.util.List;

public class BannerAdController {
    /**
     * Banner slots keyed by ad id; loadBanner puts an entry as soon as it requests a load, and
     * removeAllBanners, cacheBanner and destroyBanner take entries out.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    /**
     * Host view for each banner, under the same key as in banners; it is detached and removed
     * together with its banner.
     */
    public SparseArray<FrameLayout> containers = new SparseArray<>();
    /**
     * Items set aside by cacheBanner, keyed by id; loadBanner drops an id from here and onAdShow
     * empties the whole map.
     */
    public SparseArray<AdItem> cachedAds = new SparseArray<>();
    /**
     * Delay passed to HandlerUtils.postDelayed by loadBannerDelayed; it stays 0 unless set from
     * outside.
     */
    public int loadDelay = 0;
    /**
     * Set by initWidth to the shorter screen side, then passed by loadBanner through
     * ImageUtils.dpToPx to give the view width.
     */
    public int bannerWidth;

    public BannerAdController() {

    }

    /**
     * Shows one loaded banner and routes its callbacks to adItem: a render failure and a dismissal
     * both hide the item, and a click is forwarded to onClicked.
     */
    public final void displayBanner(final AdItem adItem, MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                adItem.markShown();
                DailyAdReporter.reportAdInfo(adItem);
                // cached ads sharing this ad's id are cached again, then the cache is cleared
                for (int i = 0; i < cachedAds.size(); i++) {
                    int key = cachedAds.keyAt(i);
                    AdItem item = cachedAds.get(key);
                    // Ids are compared, not references, so any cached item carrying the same id
                    // matches.
                    if (item.getId() == adItem.getId()) {
                        String msg = XorCipher.decodeXor(new byte[]{}, 126) + key;
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 8), msg);
                        // cacheBanner puts this item back under a key that is already present, so
                        // the map's size does not change while this loop runs.
                        cacheBanner(item);
                    }
                }
                // The map is emptied after the loop, so matching and non-matching entries alike
                // are gone before onDisplayed runs.
                cachedAds.clear();
                adItem.onDisplayed();
            }

            @Override
            public void onAdRenderFail(int errorCode, String errorMessage) {
                Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 178), StringDecryptor.decrypt2(new byte[]{}, 57));
                // The SDK error code goes to reportError as a string, and the item is then hidden.
                adItem.reportError(XorCipher.decodeXor(new byte[]{}, 71), "", errorCode + "", errorMessage);
                adItem.hide();
            }

            @Override
            public void onAdDismissed() {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 6), XorCipher.decodeXor(new byte[]{}, 87));
                adItem.hide();
            }

            @Override
            public void onAdClicked() {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 242), XorCipher.decodeXor(new byte[]{}, 176));
                adItem.onClicked();
            }
        });
    }

    /**
     * Destroys every banner and detaches every container, leaving both maps empty; cachedAds is
     * not touched.
     */
    public void removeAllBanners() {
        // iterate backwards so removals do not shift entries still to visit
        for (int i = banners.size() - 1; i >= 0; i--) {
            int key = banners.keyAt(i);
            // No null check is made because loadBanner only ever stores a freshly created banner.
            banners.get(key).onDestroy();
            banners.remove(key);
            FrameLayout container = containers.get(key);
            // A container is detached only if one is recorded; the banner itself has already been
            // removed either way.
            if (container != null) {
                ViewUtils.removeFromParent(container);
                containers.remove(key);
            }
        }
    }

    /**
     * Builds a container, configures and starts an SDK load for the item's placement, and records
     * the banner and container under the item's id; the loaded callback then passes the first ad
     * to displayBanner.
     */
    public void loadBanner(final AdItem adItem, PageHost pageHost) {
        final Activity activity = pageHost.getActivity();
        // Without an activity, nothing is created or attached and only an error is reported.
        if (activity == null) {
            Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 71), XorCipher.decodeXor(new byte[]{}, 107));
            adItem.reportError(StringDecryptor.decrypt2(new byte[]{}, 212), XorCipher.decodeXor(new byte[]{}, 176), "", "");
            return;
        }
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 230), XorCipher.decodeXor(new byte[]{}, 227));
        // a banner opened again is no longer held as closed
        cachedAds.remove(adItem.getId());
        final MMAdConfig adBannerOption = new MMAdConfig();
        final FrameLayout container = new FrameLayout(activity);
        // Full width with content height, pinned to the bottom centre of the host.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        pageHost.attachView(container, StringDecryptor.decrypt2(new byte[]{}, 189));

        //设置开启 deeplink 支持
        adBannerOption.supportDeeplink = true;
        //设置广告使用的图片尺寸
        adBannerOption.imageWidth = 640;
        adBannerOption.imageHeight = 100;
        //设置广告显示的宽度与高度
        adBannerOption.viewWidth = ImageUtils.dpToPx(activity, bannerWidth);
        // Height keeps a 360:54 ratio to the width, multiplying before dividing so integer
        // division loses less; a 1080 px width gives 54 * 1080 / 360 = 162 px.
        adBannerOption.viewHeight = 54 * adBannerOption.viewWidth / 360;

        //设置广告的父容器
        adBannerOption.setBannerContainer(container);
        //设置当前的 Activity
        adBannerOption.setBannerActivity(activity);

        //初始化 banner 广告位
        final MMAdBanner bannerAd = new MMAdBanner(activity, adItem.getPlacementId());
        // onCreate runs before load, and the matching onDestroy is called later by
        // removeAllBanners or destroyBanner.
        bannerAd.onCreate();
        //调用 load 方法实现广告拉取
        bannerAd.load(adBannerOption, new MMAdBanner.BannerAdListener() {

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                String msg = StringDecryptor.decrypt2(new byte[]{}, 0) + error.errorCode + StringDecryptor.decrypt2(new byte[]{}, 251) + error.externalErrorCode + StringDecryptor.decrypt2(new byte[]{}, 150) + error.errorMessage;
                Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 21), msg);
                // The error code is sent as its own field, while the external code and message are
                // joined into the detail text.
                adItem.reportError(StringDecryptor.decrypt2(new byte[]{}, 206), "", error.errorCode + "", StringDecryptor.decrypt2(new byte[]{}, 81) + error.externalErrorCode + XorCipher.decodeXor(new byte[]{}, 109) + error.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> bannerAds) {
                adItem.onLoaded();
                // If the item is no longer in the loading state by the time results arrive,
                // nothing is shown and an error is reported instead.
                if (adItem.getState() != AdItem.STATE_LOADING) {
                    adItem.reportError(StringDecryptor.decrypt2(new byte[]{}, 226), StringDecryptor.decrypt2(new byte[]{}, 250), "", "");
                    return;
                }
                // Only the first ad in the list is shown; a null or empty list is reported as an
                // error.
                if (bannerAds != null && bannerAds.size() > 0) {
                    Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 231), XorCipher.decodeXor(new byte[]{}, 145));
                    displayBanner(adItem, bannerAds.get(0));
                } else {
                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 153), XorCipher.decodeXor(new byte[]{}, 152));
                    adItem.reportError(XorCipher.decodeXor(new byte[]{}, 197), StringDecryptor.decrypt2(new byte[]{}, 27), "", "");
                }
            }
        });
        // Stored right after the load is requested, before any callback, so teardown can reach a
        // banner that is still loading; a second load with the same id replaces the entry.
        banners.put(adItem.getId(), bannerAd);
        containers.put(adItem.getId(), container);
    }

    /**
     * Only forwards to the item; no banner state changes.
     */
    public void startAd(AdItem item) {
        item.start();
    }

    /**
     * Same path as loadBanner, but scheduled after loadDelay with the item and page host captured
     * as passed.
     */
    public void loadBannerDelayed(final AdItem item, final PageHost pageHost) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 79), StringDecryptor.decrypt2(new byte[]{}, 168));
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(item, pageHost);
            }
        }, loadDelay);
    }

    /**
     * Removes every banner, not just this item's, then records the item in cachedAds and hides it;
     * a null item still clears all banners.
     */
    public void cacheBanner(AdItem item) {
        removeAllBanners();
        if (item != null) {
            MMAdBanner bannerAd = banners.get(item.getId());
            if (bannerAd != null) {
                banners.remove(item.getId());
            }
            // A repeated id replaces the earlier entry.
            cachedAds.put(item.getId(), item);
            item.hide();
        }
    }

    /**
     * The arguments are ignored and the result is always true. The width becomes the smaller
     * screen side, so 1080 x 2340 and 2340 x 1080 both give 1080.
     */
    public boolean initWidth(String... bannerWidth) {
        AdSizeInfo size = DeviceInfo.getScreenSize(SdkManager.getSdkManager().getApplication());
        this.bannerWidth = size.getWidth();
        int height = size.getHeight();
        if (this.bannerWidth > height) {
            this.bannerWidth = height;
        }
        return true;
    }

    /**
     * Tears down one item's banner, container and cache entry; any exception is swallowed,
     * including the NullPointerException a null item raises at getId, which leaves every map
     * unchanged.
     */
    public void destroyBanner(AdItem item) {
        try {
            int key = item.getId();
            MMAdBanner bannerAd = banners.get(key);
            if (bannerAd != null) {
                bannerAd.onDestroy();
            }
            banners.remove(key);
            FrameLayout container = containers.get(key);
            if (container != null) {
                ViewUtils.removeFromParent(container);
                containers.remove(key);
            }
            cachedAds.remove(key);
        } catch (Exception e) {
        }
    }
}
