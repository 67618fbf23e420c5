/*
 * Loads a single interstitial ad from a payload, makes sure its image, video and icon files are on
 * disk, reports each stage to the caller's listener, and later shows the ad. loadAd hands the
 * payload to the AdLoader singleton, whose callback reaches handleAdList. handleAdList takes the
 * first ad on a background executor, reports request success, passes on DSP weights, then runs one
 * of two asset-preparation paths chosen by template type. Assets already in the cache set their
 * ready flag at once; missing ones are downloaded and AssetCallback sets the flags as files
 * arrive. When all three flags are true, tryFinishLoad extracts a cover frame where the template
 * calls for it and reports load success; show should follow that, because it reads adInfo and
 * coverBitmap set during the load.
 */
package app.ad.interstitial.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import ad.support.AdTypeChecker;
import ad.support.BitmapUtils;
import ad.support.LayoutSizes;
import ad.support.Logger;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import ad.support.StringUtils;
import error.AdErrorInfo;
import analytics.tracking.AnalyticsTracker;
import ad.loader.callback.AdLoadListener;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdLoader {

    /**
     * Readiness flags for the three assets; loadAd clears them, and a flag is also set to true
     * when its asset is not needed, so tryFinishLoad can simply AND all three.
     */
    public boolean imageReady;
    public boolean videoReady;
    public boolean iconReady;
    public final DownloadCacheManager assetCache = ResourceCache.getInstance();
    /**
     * Used by show for template types not matched by LayoutSizes.isUnknownType, and by releaseUi.
     */
    public final InterstitialUIController uiController = new InterstitialUIController();
    public final InterstitialUIControllerNew uiControllerNew = new InterstitialUIControllerNew();
    public BaseAdInfo adInfo;
    /**
     * One listener shared by every download of the current load; it is registered lazily by
     * downloadAsset and set back to null after success or after a failure on one of the ad's URLs.
     */
    public AssetCallback assetCallback;
    public InterstitialAd.InterstitialAdLoadListener adLoadListener;
    public Bitmap coverBitmap;
    /**
     * Set only by prepareAdAssets; after a legacy load it keeps its earlier value, or stays null,
     * so extractCoverBitmap then depends on AdTypeChecker.isGhAd alone.
     */
    public InterstitialTemplateType templateType;


    /**
     * Cache listener that maps finished or failed downloads back to this ad's image, video and
     * icon URLs.
     */
    public class AssetCallback implements DownloadCacheManager.CacheListener {

        public BaseAdInfo adInfo;

        public AssetCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        /**
         * The cache may report other URLs too; only failures of this ad's own assets abort the
         * load, with ERROR_3000 posted to the main thread, after which the listener is detached.
         */
        @Override
        public void onFailed(String url) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 83), StringDecryptor.decrypt2(new byte[]{}, 21) + url);
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl()) || TextUtils.equals(url, adInfo.getVideoUrl())
                        || TextUtils.equals(url, adInfo.getIconUrl())) {
                    reportError(new AdErrorInfo(MimoAdError.ERROR_3000));
                    assetCache.removeListener(this);
                    assetCallback = null;
                }
            }
        }

        /**
         * The image path is written to the ad captured by this callback, while the video and icon
         * paths and the icon URL check use the loader's current adInfo; both refer to the same
         * object unless another ad was prepared after this callback was created.
         */
        @Override
        public void onReady(String url) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 51));
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(assetCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    InterstitialAdLoader.this.adInfo.setVideoLocalPath(assetCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, InterstitialAdLoader.this.adInfo.getIconUrl())) {
                    iconReady = true;
                    InterstitialAdLoader.this.adInfo.setIconLocalPath(assetCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // Runs for every ready URL, including URLs not matched above, so completion is checked
            // again after each download.
            tryFinishLoad();
        }
    }

    /**
     * Flags are reset before the request so readiness from an earlier ad cannot complete this one.
     */
    public void loadAd(String payload, InterstitialAd.InterstitialAdLoadListener listener) {
        imageReady = videoReady = iconReady = false;
        adLoadListener = listener;
        AdEntry adEntry = new AdEntry();
        adEntry.version = 1;
        adEntry.message = payload;
        // The entry is given version 1, code "0" and the raw payload, and its data field carries
        // the callback that AdLoader uses to return the parsed ads or an error.
        adEntry.code = String.valueOf(0);
        adEntry.data = new AdLoadListener() {
            @Override
            public void onFailure(AdErrorInfo errorInfo) {
                notifyLoadFailed(errorInfo);
            }

            @Override
            public void onAdsLoaded(List<BaseAdInfo> adList) {
                handleAdList(adList);
            }
        };
        AdLoader.getInstance().onResult(adEntry);
    }

    /**
     * Work is moved to ThreadPools.scheduledExecutor, so cache lookups and frame extraction run
     * off the caller's thread; failures reported here reach the listener on that executor thread,
     * not via the main thread as in reportError.
     */
    public final void handleAdList(final List<BaseAdInfo> adList) {
        ThreadPools.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Only the first ad is used; a null or empty list, or a null first entry, fails
                // with ERROR_2001.
                if (adList != null && adList.size() > 0) {
                    BaseAdInfo adInfo = adList.get(0);
                    if (adInfo != null) {
                        // Request success is reported before any asset work, so a listener can
                        // receive onAdRequestSuccess and then onAdLoadFailed if a download fails.
                        notifyRequestSuccess();
                        handleDspWeight(adInfo);
                        // The same isUnknownType test in show picks uiControllerNew, so the asset
                        // path and the UI controller stay paired.
                        if(LayoutSizes.isUnknownType(adInfo.getTemplateType()))
                            prepareAdAssets(adInfo);
                        else
                            prepareAdAssetsLegacy(adInfo);
                    } else {
                        notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    }
                } else {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * The image is always required; the icon is needed only when the template asks for it and the
     * URL is non-empty; the video is needed only for video ads. For example, a non-video ad with a
     * cached image and a template needing no icon has all three flags true by the final
     * tryFinishLoad, so success is reported at once and no download listener is registered.
     */
    public final void prepareAdAssets(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.templateType = InterstitialTemplateType.typeOf(adInfo);
        // 图片
        String imageUrl = adInfo.getAssetImageUrl();
        String localPath = assetCache.fetchPath(imageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 26));
            adInfo.setImgLocalPath(localPath);
            imageReady = true;
        } else {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 127));
            downloadAsset(imageUrl, adInfo.isUseMsaDiskLruCache());
        }
        // 图标
        if (templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                localPath = assetCache.fetchPath(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(localPath)) {
                    Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 147));
                    downloadAsset(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 227));
                    adInfo.setIconLocalPath(localPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }
        // 视频
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            localPath = assetCache.fetchPath(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 223));
                downloadAsset(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 143));
                adInfo.setVideoLocalPath(localPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // Covers the case where every asset was already cached; otherwise AssetCallback.onReady
        // repeats this check after each download.
        tryFinishLoad();
    }

    /**
     * Same cache-or-download steps as prepareAdAssets, except the icon is considered only for
     * video ads, and a non-video ad needs nothing but the image.
     */
    public final void prepareAdAssetsLegacy(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // 图片
        String imageUrl = adInfo.getAssetImageUrl();
        String localPath = assetCache.fetchPath(imageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 212));
            adInfo.setImgLocalPath(localPath);
            imageReady = true;
        } else {
            Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 209));
            downloadAsset(imageUrl, adInfo.isUseMsaDiskLruCache());
        }
        // 视频
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            localPath = assetCache.fetchPath(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localPath)) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 92));
                downloadAsset(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 44));
                adInfo.setVideoLocalPath(localPath);
                videoReady = true;
            }
            // 图标
            String iconUrl = adInfo.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                localPath = assetCache.fetchPath(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(localPath)) {
                    Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 202));
                    downloadAsset(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 199));
                    adInfo.setIconLocalPath(localPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
            videoReady = true;
        }
        tryFinishLoad();
    }

    /**
     * Registers the shared callback before starting the download, so a completion reported during
     * the download call still reaches it.
     */
    public final void downloadAsset(String fileUrl, boolean useMsaDiskLruCache) {
        if (assetCallback == null) {
            assetCallback = new AssetCallback(adInfo);
            assetCache.addListener(assetCallback);
        }
        assetCache.download(fileUrl, useMsaDiskLruCache);
    }

    /**
     * The cover frame is extracted before success is reported, so show can already use coverBitmap
     * when the listener reacts.
     */
    public final void tryFinishLoad() {
        if (imageReady && videoReady && iconReady) {
            coverBitmap = extractCoverBitmap();
            notifyLoadSuccess();
            assetCache.removeListener(assetCallback);
            assetCallback = null;
        }
    }

    /**
     * Acts only on uiController, not on uiControllerNew.
     */
    public void releaseUi() {
        uiController.e();
    }

    /**
     * Missing DSP weights are only logged. Otherwise, when the listener's class string contains
     * one of two names, a class is loaded by name, its public method taking a JSONArray is looked
     * up, and it is invoked on the listener with the weights; any reflection error is logged and
     * the load continues.
     */
    public final void handleDspWeight(BaseAdInfo adInfo) {
        if (adInfo.getDspWeight() == null) {
            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 186), XorCipher.decodeXor(new byte[]{}, 220));
        } else {
            // Hands the DSP weights to a matching listener through a reflective call
            try {
                if (adLoadListener.getClass().toString().contains(StringDecryptor.decrypt2(new byte[]{}, 50))
                        || adLoadListener.getClass().toString().contains(XorCipher.decodeXor(new byte[]{}, 83))) {
                    Class<?> presenter = Class.forName(StringDecryptor.decrypt2(new byte[]{}, 110));
                    Method method = presenter.getMethod(StringDecryptor.decrypt2(new byte[]{}, 202), JSONArray.class);
                    method.setAccessible(true);
                    method.invoke(adLoadListener, adInfo.getDspWeight());
                }
            } catch (Exception e) {
                Logger.warnWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 54), StringDecryptor.decrypt2(new byte[]{}, 210), e);
            }
        }
    }

    /**
     * Posts to the main thread because the cache may call AssetCallback from another thread.
     */
    public final void reportError(final AdErrorInfo errorInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    /**
     * The listener's success callback and the analytics report, stamped with the current time,
     * both run on the main thread.
     */
    public final void notifyLoadSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adLoadListener.onAdLoadSuccess();
                if (adInfo != null) {
                    AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, XorCipher.decodeXor(new byte[]{}, 137), null,
                            System.currentTimeMillis(), null);
                }
            }
        });
    }

    public final void notifyRequestSuccess() {
        Logger.info(XorCipher.decodeXor(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 110));
        if (adLoadListener != null) {
            adLoadListener.onAdRequestSuccess();
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void notifyLoadFailed(AdErrorInfo errorInfo) {
        if (adLoadListener != null) {
            adLoadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * The new controller is used only when host and adInfo are both non-null and the template type
     * is unknown to LayoutSizes; it receives the cover bitmap before the show call. Every other
     * case, including a null host or adInfo, goes to uiController.
     */
    public void show(Activity host, InterstitialAd.InterstitialAdInteractionListener adListener) {
        if (host != null && adInfo != null && LayoutSizes.isUnknownType(adInfo.getTemplateType())) {
            uiControllerNew.a(coverBitmap);
            uiControllerNew.a(host, adInfo, adListener);
        } else {
            uiController.a(host, adInfo, adListener);
        }
    }

    /**
     * Returns null unless the template is one of the two GH types or the ad is a GH ad, and null
     * when the local video path is not valid. GH templates take the sync frame nearest the start,
     * normalized by BitmapUtils; other GH ads take the sync frame nearest the end. Any exception
     * leaves the result as whatever was extracted before it, possibly null.
     */
    public final Bitmap extractCoverBitmap() {
        if (templateType != InterstitialTemplateType.TEMPLATE_GH
                && templateType != InterstitialTemplateType.TEMPLATE_DEFAULT_GH
                && !AdTypeChecker.isGhAd(adInfo)) {
            return null;
        }
        String videoPath = adInfo.getVideoLocalPath();
        if (!StringUtils.isValidPath(videoPath)) {
            return null;
        }
        Bitmap extractBmp = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            if (templateType == InterstitialTemplateType.TEMPLATE_GH
                    || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                Bitmap bmpSource = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                extractBmp = BitmapUtils.normalizeFrame(bmpSource);
                Logger.info(XorCipher.decodeXor(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 24));
            } else {
                String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = 0L;
                try {
                    // An unparseable or missing duration leaves 0, so the frame is taken from the
                    // start of the video.
                    duration = Long.parseLong(strDuration);
                } catch (Exception ignore) {

                }
                // duration is in milliseconds, frame time in microseconds
                long frameAt = duration * 1000L;
                // For example, a duration of 15000 ms gives 15,000,000 µs, and OPTION_CLOSEST_SYNC
                // returns the nearest sync frame to that time.
                extractBmp = retriever.getFrameAtTime(frameAt, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 15));
            }
            retriever.release();
        } catch (Exception e) {

        }
        return extractBmp;
    }

}
