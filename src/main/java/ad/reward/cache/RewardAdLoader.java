/*
 * Loads a rewarded video ad, keeps its image, icon, video and screenshot assets in a local cache,
 * reports the result to the caller's load listener, and opens a full-screen activity to show the
 * ad. loadAd clears the ready flags and sends a request to AdLoader. The result comes back through
 * handleLoadedAds on a pooled thread, which records the template type, caches the ad and calls
 * prepareResources. prepareResources uses each asset's cached path if there is one and starts a
 * download if not. The shared ResourceDownloadListener then sets the four ready flags as downloads
 * finish or fail. getErrorMessage posts success only once all four flags are true, and showAd
 * needs adInfo from an earlier successful load.
 */
package ad.reward.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.util.AdInfoCache;
import ad.loader.callback.AdLoadListener;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import ad.support.LayoutSizes;
import ad.support.Logger;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import error.AdErrorInfo;
import ad.support.StringUtils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardAdLoader {

    /**
     * Ready flags for the four asset kinds. loadAd clears them. prepareResources sets a flag true
     * on a cache hit or when the asset is not needed, and the download listener sets them as
     * downloads finish or fail.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;
    public boolean screenshotsReady = false;
    /**
     * Created on first use by downloadResource and registered once with resourceLoader. release,
     * or a download failure that ends the load, unregisters it and sets it back to null.
     */
    public ResourceDownloadListener downloadCallback;
    /**
     * Caller's listener stored by loadAd. It may be null, and the callback paths check for that
     * before calling it.
     */
    public RewardVideoAd.RewardVideoLoadListener loadListener;
    /**
     * Ad being prepared or shown. It is set at the start of prepareResources and read by showAd,
     * createLaunchIntent and the download listener.
     */
    public BaseAdInfo adInfo;
    /**
     * Built by createLaunchIntent and started by showAd.
     */
    public Intent intent;
    // 截图的下载状态和本地路径
    public final Map<String, Boolean> pendingScreenshots = new HashMap<>();
    /**
     * Outcome of each screenshot download, false until it succeeds. Only URLs that missed the
     * cache are entered, so cached screenshots never appear here.
     */
    public final Map<String, Boolean> screenshotLoadStates = new HashMap<>();
    /**
     * Maps each screenshot URL to its local file path, filled from cache hits and finished
     * downloads. The whole map is handed to adInfo.
     */
    public final Map<String, String> localScreenshotPaths = new HashMap<>();
    /**
     * Shared cache and download manager. An empty path from fetchPath is treated as a cache miss,
     * which means a download is needed.
     */
    public DownloadCacheManager resourceLoader = ResourceCache.getInstance();
    /**
     * Taken from the loaded ad in handleLoadedAds before prepareResources runs, because the icon
     * and screenshot decisions read it.
     */
    public RewardTemplateType templateType;

    // 处理广告加载结果
    public final void handleLoadedAds(final List<BaseAdInfo> ads) {
        // The work runs on a background pool, so onAdRequestSuccess and failure callbacks made
        // here arrive off the main thread, unlike the success that postLoadSuccess delivers.
        ThreadPools.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Only the first ad in the list is used. A null or empty list, or a null first
                // entry, reports ERROR_2001 through handleLoadError.
                if (ads != null && ads.size() > 0) {
                    BaseAdInfo info = ads.get(0);
                    if (info == null) {
                        handleLoadError(new AdErrorInfo(MimoAdError.ERROR_2001));
                    } else {
                        if (loadListener != null) {
                            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 80),
                                    XorCipher.decodeXor(new byte[]{}, 8));
                            loadListener.onAdRequestSuccess();
                        }

                        // 在这里预判断模板类型并存储
                        templateType = RewardTemplateType.typeOf(info);
                        // Caches the ad under its id, the same id that createLaunchIntent puts
                        // into the launch intent and that keys listeners and thumbnails in
                        // RewardAdCache.
                        AdInfoCache.put(info.getId(), info);
                        // Runs before resource preparation. Any reflection failure inside it is
                        // caught there, so preparation always follows.
                        reportDspWeight(info);
                        prepareResources(info);
                    }

                } else {
                    handleLoadError(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });

    }

    // 显示广告
    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener listener) {

        try {
            // adInfo is null until a load has reached prepareResources. In that case the method
            // logs which of the two values is null and returns without starting anything.
            if (adInfo == null || activity == null) {
                Logger.error(XorCipher.decodeXor(new byte[]{}, 220),
                        XorCipher.decodeXor(new byte[]{-98, -6, -109, -3, -101, -12, -44, -67, -50, -18, -128,
                                -11, -103, -11, -43, -24, -56}, 255)
                                + (adInfo == null) + XorCipher.decodeXor(new byte[]{}, 65) + (activity == null));
                return;
            }

            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 103), XorCipher.decodeXor(new byte[]{}, 163));
            // The ad is cached again after the launching activity is attached, so the cached entry
            // carries the activity.
            adInfo.setLaunchActivity(activity);
            AdInfoCache.put(adInfo.getId(), adInfo);
            // 创建视频广告Activity
            createLaunchIntent(activity);
            // The interaction listener is stored per ad id in the RewardAdCache singleton and is
            // replaced only when it differs from the one already stored.
            RewardAdCache cache = RewardAdCache.getInstance();
            if (cache.getListener(adInfo.getId()) != listener) {
                cache.putListener(adInfo.getId(), listener);
            }
            // 启动Activity
            activity.startActivity(intent);

        } catch (Exception e) {
            // Any exception, including one from startActivity, is logged and swallowed, and the
            // caller gets no callback.
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 209),
                    XorCipher.decodeXor(new byte[]{}, 81), e);
        }
    }

    // 开始加载广告
    public void loadAd(String slot, RewardVideoAd.RewardVideoLoadListener loadListener) {
        // The listener is stored and the flags are cleared before the request. This stops a reused
        // loader from reporting an earlier ad's assets as ready.
        this.loadListener = loadListener;
        imageReady = false;
        videoReady = false;
        iconReady = false;
        screenshotsReady = false;

        // The request entry carries version 1, the slot id in message, code "0" and the result
        // callback in data. AdLoader.onResult consumes it.
        AdEntry entry = new AdEntry();
        entry.version = 1;
        entry.message = slot;
        entry.code = String.valueOf(0);
        // A failure goes straight to handleLoadError on whichever thread delivers it. Loaded ads
        // go through handleLoadedAds.
        entry.data = new AdLoadListener() {
            @Override
            public void onFailure(final AdErrorInfo errorInfo) {
                handleLoadError(errorInfo);
            }

            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                handleLoadedAds(ads);
            }
        };

        AdLoader.getInstance().onResult(entry);
    }


    /**
     * Grabs a frame from the locally cached video. It returns null if there is no local path or if
     * any retriever call throws.
     */
    public final Bitmap createVideoThumbnail() {
        String videoPath = adInfo.getVideoLocalPath();
        Bitmap bitmap = null;
        if (StringUtils.isNotEmpty(videoPath)) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // The duration is in milliseconds, and multiplying by 1000 gives the microseconds
                // that getFrameAtTime expects. For example, "15000" becomes 15,000,000 µs, a sync
                // frame near the end. An unparsable duration leaves time at 0, which gives the
                // first frame.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long time = 0L;
                try {
                    time = Long.parseLong(duration);
                } catch (Exception e) {
                    // ignore
                }
                bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 249), XorCipher.decodeXor(new byte[]{}, 158));
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
        return bitmap;
    }

    /**
     * Does nothing when the ad carries no DSP weight array.
     */
    public final void reportDspWeight(final BaseAdInfo info) {
        if (info.getDspWeight() == null) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 2), StringDecryptor.decrypt2(new byte[]{}, 6));
            return;
        }
        try {
            // Only when the listener's class name contains a given text does the method look up a
            // class and a one-argument JSONArray method by reflection and invoke it on the
            // listener with the weights. Any failure is logged at debug level and ignored.
            if (loadListener.getClass().toString()
                    .contains(XorCipher.decodeXor(new byte[]{}, 164))) {
                Class<?> clazz = Class.forName(XorCipher.decodeXor(new byte[]{}, 84));
                Method method = clazz.getMethod(XorCipher.decodeXor(new byte[]{}, 48), JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, info.getDspWeight());
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 43),
                    XorCipher.decodeXor(new byte[]{}, 155), e);
        }
    }

    // 通知加载成功
    public final void postLoadSuccess() {
        // Moves the success callback to the main thread, since getErrorMessage may be reached from
        // the background pool or from download callbacks.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });

    }

    // 准备资源（核心资源加载）
    public final void prepareResources(BaseAdInfo info) {
        // Must be set first, because the download listener matches finished URLs against adInfo's
        // image, icon and video URLs.
        adInfo = info;

        // 1. 标准化处理图片资源加载
        String imageUrl = info.getAssetImageUrl();
        // An ad without an image URL counts as image-ready. On a cache hit the local path is
        // stored at once; otherwise imageReady stays false until onReady.
        if (!TextUtils.isEmpty(imageUrl)) {
            String imagePath = resourceLoader.fetchPath(imageUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(imagePath)) {
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 49));
                downloadResource(imageUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 112));
                info.setImgLocalPath(imagePath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }
        // 2. 加载应用图标资源
        if (!LayoutSizes.isUnrecognizedFormat(adInfo.getTemplateType())
                || templateType.isNeedDownloadAppIconResource()) {
            // The icon is fetched when LayoutSizes recognizes the ad's template type or when
            // templateType asks for the app icon. Otherwise iconReady is set without fetching.
            String iconUrl = info.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconPath = resourceLoader.fetchPath(iconUrl, info.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconPath)) {
                    Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 231));
                    downloadResource(iconUrl, info.isUseMsaDiskLruCache());
                } else {
                    Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 13));
                    info.setIconLocalPath(iconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }




        // Screenshots are handled only when the template type is unrecognized and templateType is
        // TEMPLATE_6 or its horizontal form. Any other ad is screenshot-ready at once.
        if (LayoutSizes.isUnrecognizedFormat(adInfo.getTemplateType())
                && (templateType == RewardTemplateType.TEMPLATE_6
                || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL)) {
            // 预先清理旧缓存
            screenshotLoadStates.clear();
            // Clearing all three maps first stops entries from a previous ad from counting toward
            // this one.
            pendingScreenshots.clear();
            localScreenshotPaths.clear();

            // 遍历处理截图
            List<String> screenshotUrls = info.getAppScreenshotUrls();
            // The URL list is iterated directly, so it must not be null here, and empty URLs are
            // skipped.
            for (String url : screenshotUrls) {
                if (TextUtils.isEmpty(url)) continue;

                // 同步查找缓存
                String cachedPath = resourceLoader.fetchPath(url, info.isUseMsaDiskLruCache());
                // On a cache hit only the path is recorded. On a miss the URL is entered as
                // pending false, which marks it outstanding until the listener reports it.
                if (!TextUtils.isEmpty(cachedPath)) {
                    // 命中缓存
                    Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 26));
                    localScreenshotPaths.put(url, cachedPath);
                } else {
                    // 缓存未命中，标记待下载
                    screenshotLoadStates.put(url, false);
                    pendingScreenshots.put(url, false);
                    Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 233));
                    downloadResource(url, info.isUseMsaDiskLruCache());
                }
            }

            // 检查是否所有截图已处理完成
            if (screenshotsAllLoaded()) {
                // Reached when no URL is pending, as when every URL hit the cache or the list was
                // empty. For example, 3 URLs with 1 cached leaves two false entries, so the flag
                // stays false and the listener decides.
                info.setAppScreenshotsLocalPath(localScreenshotPaths);
                screenshotsReady = true;
            }
        } else {
            screenshotsReady = true; // 非截图模板跳过
        }

        // 5. 视频广告处理
        if (info.isVideoAd()) {
            // For a video ad, a cache hit stores the local path and marks it ready. A miss starts
            // a download and leaves the flag for the listener.
            String videoUrl = info.getVideoUrl();
            String videoPath = resourceLoader.fetchPath(videoUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                Logger.debugObjects(
                        XorCipher.decodeXor(new byte[]{}, 101));
                downloadResource(videoUrl, info.isUseMsaDiskLruCache());
            } else {
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 66));
                info.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // 检查所有资源是否已准备好
        getErrorMessage();
    }


    // 通知加载失败
    public final void postLoadFailure(final AdErrorInfo errorInfo) {
        // Main-thread form of handleLoadError, used when a download failure ends the load.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleLoadError(errorInfo);
            }
        });
    }

    // 创建启动Intent
    public final void createLaunchIntent(Activity activity) {
        // Unrecognized template types open RewardVideoAdActivityNew and all others open
        // RewardVideoAdActivity. Both get the ad id as an extra.
        if (LayoutSizes.isUnrecognizedFormat(adInfo.getTemplateType())) {
            intent = new Intent(activity, RewardVideoAdActivityNew.class);
        } else {
            intent = new Intent(activity, RewardVideoAdActivity.class);
        }
        intent.putExtra(XorCipher.decodeXor(new byte[]{}, 230), adInfo.getId());
    }

    // 下载资源方法
    public final void downloadResource(String url, boolean useMsaDiskLruCache) {
        // The callback is registered once per loader however many downloads start, so every
        // finished URL goes to the same ResourceDownloadListener.
        if (downloadCallback == null) {
            downloadCallback = new ResourceDownloadListener();
            resourceLoader.addListener(downloadCallback);
        }
        resourceLoader.download(url, useMsaDiskLruCache);
    }

    // 检查所有资源是否就绪
    public final void getErrorMessage() {
        // Called after preparation and after download events, and it does nothing until all four
        // flags are true. It then stores a thumbnail, which may be null, under the ad id and posts
        // success.
        if (imageReady && videoReady && iconReady && screenshotsReady) {
            Bitmap bitmap = createVideoThumbnail();
            RewardAdCache.getInstance().addBitmap(adInfo.getId(), bitmap);
            postLoadSuccess();
        }
    }

    // 处理加载错误的公共方法
    public final void handleLoadError(AdErrorInfo errorInfo) {
        // Logs the code and message, then forwards both to onAdLoadFailed on the calling thread.
        String errorMessage =
                StringDecryptor.decrypt2(new byte[]{}, 206) + errorInfo.getErrorCode()
                        + XorCipher.decodeXor(new byte[]{}, 151) + errorInfo.getErrorMessage();
        Logger.error(XorCipher.decodeXor(new byte[]{}, 196), errorMessage);
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    // 通知加载成功
    public final void notifyLoadSuccess() {
        // Reached on the main thread through postLoadSuccess.
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 210), XorCipher.decodeXor(new byte[]{}, 32));
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    // 检查是否所有截图都已加载（完成或失败）
    public final boolean screenshotsAllLoaded() {
        // An empty map means no screenshot had to be downloaded, which counts as done. A URL is
        // outstanding only while its value is false, and the listener sets it true on both success
        // and failure.
        if (pendingScreenshots.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : pendingScreenshots.entrySet()) {
            Boolean state = entry.getValue();
            if (state != null && !state) { // 状态为false则未完成
                return false;
            }
        }
        return true;
    }

    // 释放资源
    public void release() {
        // Removes the interaction listener stored by showAd and unregisters the download listener.
        // adInfo and the flags are kept.
        if (adInfo != null) {
            RewardAdCache.getInstance().removeListener(adInfo.getId());
        }
        if (downloadCallback != null) {
            resourceLoader.removeListener(downloadCallback);
            downloadCallback = null;
        }
    }

    // 是否至少有一张截图下载成功
    public final boolean hasLoadedScreenshot() {
        // An empty map, with no download needed, counts as success. Otherwise one success is
        // enough: two failures and one success give true.
        if (screenshotLoadStates.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotLoadStates.entrySet()) {
            Boolean success = entry.getValue();
            if (success != null && success) {
                return true;
            }
        }
        return false;
    }

    // 资源下载监听器
    public class ResourceDownloadListener implements DownloadCacheManager.CacheListener {

        @Override
        public void onFailed(String resourceUrl) {
            Logger.error(
                    StringDecryptor.decrypt2(new byte[]{}, 64),
                    StringDecryptor.decrypt2(new byte[]{}, 217) + resourceUrl);
            // An image, icon or video failure clears its flag. A screenshot failure marks that URL
            // done but unsuccessful. Once none are outstanding, screenshots count as ready if at
            // least one succeeded.
            if (adInfo != null) {
                if (TextUtils.equals(resourceUrl, adInfo.getAssetImageUrl())) {
                    imageReady = false;
                } else if (TextUtils.equals(resourceUrl, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(resourceUrl, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (pendingScreenshots.containsKey(resourceUrl)) {
                    // 标记为已处理
                    pendingScreenshots.put(resourceUrl, true);
                    screenshotLoadStates.put(resourceUrl, false);
                    // 检查是否全部完成（包括失败项）
                    if (screenshotsAllLoaded()) {
                        screenshotsReady = hasLoadedScreenshot();
                    }
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                        getErrorMessage();
                    }
                }
            }
            // 判断是不是失败了
            if (adInfo != null
                    && (TextUtils.equals(resourceUrl, adInfo.getAssetImageUrl()) || TextUtils.equals(
                    resourceUrl, adInfo.getVideoUrl()) || TextUtils.equals(resourceUrl, adInfo.getIconUrl()) || (screenshotsAllLoaded() && !screenshotsReady))) {
                // ERROR_3000 is posted on the main thread when the failed URL is the image, video
                // or icon, or when all screenshots have finished and none succeeded. For example,
                // if both of two screenshots fail, the second failure finds none outstanding and
                // hasLoadedScreenshot false.
                AdErrorInfo errorInfo = new AdErrorInfo(MimoAdError.ERROR_3000);
                postLoadFailure(errorInfo);
                resourceLoader.removeListener(this);
                // Clearing the field lets a later downloadResource register a fresh listener.
                downloadCallback = null;
            }
        }

        @Override
        public void onReady(String resourceUrl) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 126));
            if (adInfo != null) {

                // On success the flag is set and the local path is read back from the cache into
                // adInfo.
                if (TextUtils.equals(resourceUrl, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(
                            resourceLoader.fetchPath(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(
                            resourceLoader.fetchPath(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(
                            resourceLoader.fetchPath(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                } else if (pendingScreenshots.containsKey(resourceUrl)) {
                    // The screenshot is recorded as done and successful with its path. Screenshots
                    // become ready only once no URL is outstanding.
                    pendingScreenshots.put(resourceUrl, true);
                    screenshotLoadStates.put(resourceUrl, true);
                    localScreenshotPaths.put(resourceUrl,
                            resourceLoader.fetchPath(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                    // 检查是否全部完成（包括失败项）
                    if (screenshotsAllLoaded()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                    }
                }
            }

            // Runs after every reported success, including for URLs that match no asset.
            getErrorMessage();
        }
    }
}
