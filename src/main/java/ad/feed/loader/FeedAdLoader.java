/*
 * Loads one feed ad, caches its image and optional video on local storage, and then renders it
 * through FeedAdRenderer. load builds a request entry whose callback takes the first returned ad,
 * reports request success and checks the cache for each asset, starting a download for each miss.
 * The imageReady and videoReady flags are shared by cacheAssets and CacheCallback, and together
 * they gate the final resource-cached notification, which is posted to the main thread. show and
 * getView read adInfo, so they give a useful result only after a successful load.
 */
package ad.feed.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.loader.callback.AdLoadListener;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import ad.support.Logger;
import ad.support.ThreadUtils;
import error.AdErrorInfo;
import app.crypto.StringDecryptor;

import java.util.List;

/**
 * 信息流广告
 */
public class FeedAdLoader {
    /**
     * Set by handleAdLoaded, read by show and getView, and used by CacheCallback to match download
     * urls to this ad.
     */
    public BaseAdInfo adInfo;
    public FeedAdRenderer feedRenderer;
    public FeedAd.FeedLoadListener loadListener;
    /**
     * Created and registered on the first download miss, and cleared when both assets are ready or
     * when a matching download fails, so this loader has at most one listener attached at a time.
     */
    public CacheCallback cacheCallback;
    public DownloadCacheManager mediaCache;
    /**
     * True once the image is cached, downloaded or absent; both flags are reset at the start of
     * every load.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;

    public FeedAdLoader() {
        mediaCache = ResourceCache.getInstance();
        feedRenderer = new FeedAdRenderer();
    }

    public void show(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener feedExposureListener) {
        feedRenderer.bindAd(activity, container, adInfo, feedExposureListener);
    }

    public final void notifyLoadFailed(AdErrorInfo adError) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
        }
    }

    public void destroy() {
        if (feedRenderer != null) {
            feedRenderer.destroy();
        }
    }

    public View getView() {
        if (feedRenderer != null) {
            return feedRenderer.render(adInfo);
        }
        return null;
    }

    public void setMuted(boolean muted) {
        feedRenderer.setVideoMute(muted);
    }

    /**
     * The result comes back through the AdLoadListener stored in the entry's data field, which
     * AdLoader receives through onResult.
     */
    public void load(String message, FeedAd.FeedLoadListener listener) {
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 106), new Object[0]);
        loadListener = listener;
        imageReady = false;
        videoReady = false;
        AdEntry adEntry = new AdEntry();
        adEntry.version = 1;
        adEntry.message = message;
        adEntry.code = String.valueOf(0);
        adEntry.data = new AdLoadListener() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                // A null or empty list fails with ERROR_2001, as does a null first entry; any ads
                // after the first are ignored.
                if (list == null || list.size() <= 0) {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo baseAdInfo = list.get(0);
                if (baseAdInfo == null) {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 243), StringDecryptor.decrypt2(new byte[]{}, 84));
                handleAdLoaded(baseAdInfo);
            }

            @Override
            public void onFailure(AdErrorInfo adError) {
                String retCode = StringDecryptor.decrypt2(new byte[]{}, 33) + adError.getErrorCode();
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 172), retCode);
                notifyLoadFailed(adError);
            }
        };
        AdLoader.getInstance().onResult(adEntry);
    }

    /**
     * adInfo is stored before success is reported, so a listener that reacts to onAdRequestSuccess
     * already sees the ad, and asset caching begins only after that.
     */
    public final void handleAdLoaded(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        notifyRequestSuccess();
        cacheAssets(adInfo);
    }

    public final void notifyRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    public final void cacheAssets(BaseAdInfo adInfo) {
        // 图片
        String imgUrl = adInfo.getAssetImageUrl();
        // An ad with no image url counts as image-ready, so a video-only ad is not held back
        // waiting for an image.
        if (!TextUtils.isEmpty(imgUrl)) {
            String path = mediaCache.fetchPath(imgUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(path)) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 50), new Object[0]);
                downloadAsset(imgUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 154), new Object[0]);
                adInfo.setImgLocalPath(path);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }
        // 视频
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String videoPath = mediaCache.fetchPath(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 140), new Object[0]);
                downloadAsset(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 115), new Object[0]);
                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        checkAndFinish();
    }

    /**
     * The listener is added before the download is requested, so it is in place for that
     * download's cache events.
     */
    public final void downloadAsset(String url, boolean useMsaDiskLruCache) {
        if (cacheCallback == null) {
            cacheCallback = new CacheCallback();
            mediaCache.addListener(cacheCallback);
        }
        mediaCache.download(url, useMsaDiskLruCache);
    }

    /**
     * Called after the synchronous cache check and after each download event; nothing happens
     * until both flags are true, and then it notifies and detaches the listener.
     */
    public final void checkAndFinish() {
        if (imageReady && videoReady) {
            notifyCachedAsync();
            mediaCache.removeListener(cacheCallback);
            cacheCallback = null;
        }
    }

    /**
     * Cache completion is delivered on the main thread, while onAdRequestSuccess and the load
     * failures from load run on whichever thread delivers the ad result.
     */
    public final void notifyCachedAsync() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached();
            }
        });
    }

    /**
     * Used for download failures so that they also reach the listener on the main thread.
     */
    public final void dispatchFailure(final AdErrorInfo error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    public final void notifyResourceCached() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    public class CacheCallback implements DownloadCacheManager.CacheListener {

        public CacheCallback() {
        }

        @Override
        public void onFailed(String url) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 160) + url);
            // Urls that belong to neither asset of this ad are ignored, and a failure on either
            // asset fails the whole load with ERROR_3000.
            if (adInfo == null) {
                return;
            }
            if (TextUtils.equals(url, adInfo.getAssetImageUrl()) || TextUtils.equals(url, adInfo.getVideoUrl())) {
                dispatchFailure(new AdErrorInfo(MimoAdError.ERROR_3000));
                // Detaching here means a later onReady for the other asset is not received, so the
                // listener does not hear both failed and cached.
                mediaCache.removeListener(this);
                cacheCallback = null;
            }
        }

        @Override
        public void onReady(String url) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 120), new Object[0]);
            // The image url is checked first, and the local path is read back from the cache
            // instead of being taken from the event.
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(mediaCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(mediaCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // Runs even when the url matched neither asset; in that case the flags are unchanged
            // and nothing is notified unless both were already true.
            checkAndFinish();
        }
    }

}
