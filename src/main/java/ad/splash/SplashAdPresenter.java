/*
 * Loads one splash ad into a container and shows it once its image is on local storage. loadAd
 * clears the container, sends the unit id with a result listener to AdLoader, and a successful
 * result flows through handleAds and loadImage. A cached image is shown at once; otherwise an
 * ImageCallback is registered with the shared resource cache and a download starts, and the
 * callback later shows the ad or reports an error. Every failure ends in dispatchError, which
 * notifies the caller's listener, and release tears down the renderer and any pending callback.
 */
package ad.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.support.Logger;
import ad.support.ThreadUtils;
import error.AdErrorInfo;
import ad.loader.callback.AdLoadListener;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.List;

/**
 * 开屏广告加载器，实现资源加载、业务请求
 */
public class SplashAdPresenter {
    /**
     * Caller's listener; it may be null, so showAd and dispatchError check it before calling it,
     * while the renderer receives it as is.
     */
    public SplashAd.SplashAdListener adListener;
    public SplashAdRenderer renderer = new SplashAdRenderer();
    public DownloadCacheManager imageCache = ResourceCache.getInstance();
    /**
     * Set only while an image download is outstanding; cleared when the callback handles its URL
     * or when release runs.
     */
    public ImageCallback pendingCallback;
    public ViewGroup container;

    // 加载资源并显示
    public class ImageCallback implements DownloadCacheManager.CacheListener {
        /**
         * The ad whose image URL this callback waits for; events for any other URL are ignored.
         */
        public BaseAdInfo adInfo;

        public ImageCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onFailed(String url) {
            String msg = XorCipher.decodeXor(new byte[]{}, 119) + url;
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 171), msg);
            // The cache listener can hear about every download, so a failure for some other URL
            // must not fail this ad.
            if (adInfo == null || !TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                return;
            }
            AdErrorInfo error = new AdErrorInfo(MimoAdError.ERROR_3000);
            failLoad(error);
            // Unregistering after handling keeps a later event for the same URL from reporting
            // again.
            imageCache.removeListener(this);
            pendingCallback = null;
        }

        @Override
        public void onReady(String url) {
            Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 184));
            if (adInfo == null || !TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                return;
            }
            // The path is fetched with the same cache flag used for the download, so it is looked
            // up in the same store.
            adInfo.setImgLocalPath(imageCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
            showAd(adInfo);
            imageCache.removeListener(this);
            pendingCallback = null;
        }
    }

    public void loadAd(ViewGroup container, String unitId, SplashAd.SplashAdListener listener) {
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 88));
        this.container = container;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing is posted to the main thread, so the ad request below may start before
                // the old views are gone.
                SplashAdPresenter.this.container.removeAllViews();
            }
        });
        adListener = listener;
        AdEntry entry = new AdEntry();
        entry.version = 1;
        // The unit id travels in the entry's message field, with version 1 and code "0".
        entry.message = unitId;
        entry.code = String.valueOf(0);
        AdLoadListener loadListener = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 202), StringDecryptor.decrypt2(new byte[]{}, 128));
                handleAds(ads);
            }

            @Override
            public void onFailure(AdErrorInfo errorInfo) {
                String msg = StringDecryptor.decrypt2(new byte[]{}, 125) + errorInfo.getErrorCode();
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 47), msg);
                dispatchError(errorInfo);
            }
        };
        // Attaching the listener as data is how the loader's result reaches handleAds or
        // dispatchError.
        entry.data = loadListener;
        AdLoader.getInstance().onResult(entry);
    }

    public final void handleAds(List<BaseAdInfo> list) {
        // Only the first ad is used; a null list, an empty list or a null first element fails with
        // ERROR_2001.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            BaseAdInfo adInfo = list.get(0);
            loadImage(adInfo);
        } else {
            AdErrorInfo errorInfo = new AdErrorInfo(MimoAdError.ERROR_2001);
            dispatchError(errorInfo);
        }
    }

    public final void loadImage(BaseAdInfo adInfo) {
        String fileName = adInfo.getAssetImageUrl();
        String path = imageCache.fetchPath(fileName, adInfo.isUseMsaDiskLruCache());
        // A non-empty path is a cache hit, so the ad is shown without registering any listener.
        if (!TextUtils.isEmpty(path)) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 49));
            adInfo.setImgLocalPath(path);
            showAd(adInfo);
            return;
        }
        pendingCallback = new ImageCallback(adInfo);
        Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 57));
        // The listener is added before download is called, so a completion reported during that
        // call still reaches it.
        imageCache.addListener(pendingCallback);
        imageCache.download(fileName, adInfo.isUseMsaDiskLruCache());
    }

    public final void showAd(BaseAdInfo adInfo) {
        // The listener hears onAdLoaded before the renderer shows the ad.
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        renderer.showAd(adInfo, container, adListener);
    }

    public final void failLoad(AdErrorInfo errorInfo) {
        dispatchError(errorInfo);
    }

    public final void dispatchError(AdErrorInfo errorInfo) {
        String message = StringDecryptor.decrypt2(new byte[]{}, 120) + errorInfo.getErrorCode()
                + XorCipher.decodeXor(new byte[]{}, 111) + errorInfo.getErrorMessage();
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 13), message);
        // Logging happens even without a listener; only the callback is skipped.
        if (adListener != null) {
            adListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    public void release() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 198), StringDecryptor.decrypt2(new byte[]{}, 146));
        if (renderer != null) {
            renderer.destroy();
        }
        // Removing the pending callback stops a late download from showing an ad after release.
        if (pendingCallback != null) {
            imageCache.removeListener(pendingCallback);
            pendingCallback = null;
        }
    }
}
