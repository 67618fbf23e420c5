/*
 * Loads, shows and periodically refreshes one banner ad slot. loadAd sends a request for the slot
 * id through AdLoader. For the first ad returned, it passes the DSP weight to the load listener,
 * resolves the image from cache or by download, and then reports success on the main thread.
 * renderAd picks the template or native renderer by template type and registers host Activity
 * lifecycle callbacks; once the ad is shown, RefreshRunnable on the worker handler re-checks
 * visibility every refreshInterval and requests a replacement while circulationCount lasts.
 * renderAd needs a successful load first, because it reads adInfo; adInfo, currentAdInfo,
 * circulationCount, refreshInterval and refreshEnabled are shared by the worker handler, the
 * executor and the main thread.
 */
package app.ad.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.loader.callback.AdLoadListener;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;
import app.ad.listener.AdLoader;
import app.ad.model.AdEntry;
import ad.support.AdViewBinder;
import ad.support.AppContext;
import ad.support.LayoutSizes;
import ad.support.Logger;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import error.AdErrorInfo;
import ad.analytics.tracking.AdTracker;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class BannerAdManager {
    /**
     * Used when LayoutSizes reports the ad's template type as non-standard; it shares adRepository
     * with nativeAdRenderer.
     */
    public BannerAdController templateAdRenderer;
    /**
     * Used for every other template type; renderAd, isAdVisibleRatioMet and showAd all make the
     * same choice between the two renderers.
     */
    public BannerAdPresenter nativeAdRenderer;
    public AdTracker<BaseAdInfo> adRepository;
    // 刷新广告任务
    public RefreshRunnable refreshTask;
    /**
     * Worker handler that RefreshRunnable is posted to, so visibility checks and refresh requests
     * start on that thread.
     */
    public Handler handler;
    // 广告轮播刷新间隔（单位：毫秒）
    public long refreshInterval;
    public ViewGroup container;
    public Activity activity;
    // 监听宿主Activity生命周期的回调
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public BannerInteractionWrapper interactionWrapper;
    public String posId;
    /**
     * Last ad reported as loaded, or promoted by onRenderSuccess. Its template type picks the
     * renderer, and scheduleRefresh does nothing while it is null.
     */
    public BaseAdInfo adInfo;
    // 广告图片加载回调
    public ImageLoadCallback imageLoadCallback;
    public BannerAd.BannerLoadListener loadListener;
    // 广告轮播剩余可刷新次数
    public int circulationCount;
    // 是否第一次展示了
    public boolean firstShow = true;
    /**
     * Refreshed ad most recently handed to a renderer; it becomes adInfo only once rendering
     * succeeds, and it supplies the interval on later shows.
     */
    public BaseAdInfo currentAdInfo;
    public DownloadCacheManager imageCache;
    // 是否开启广告刷新
    public boolean refreshEnabled = true;
    // 是否已注册生命周期回调
    public boolean lifecycleRegistered = false;

    /**
     * Both renderers are built over one tracker; the image cache is the shared ResourceCache
     * instance, and the handler comes from AppContext.
     */
    public BannerAdManager() {
        Context context = AppContext.getContext();
        adRepository = new AdTracker<>(context, XorCipher.decodeXor(new byte[]{}, 74));
        nativeAdRenderer = new BannerAdPresenter(context, adRepository);
        templateAdRenderer = new BannerAdController(context, adRepository);
        imageCache = ResourceCache.getInstance();
        handler = AppContext.getWorkerHandler();
        refreshTask = new RefreshRunnable();
    }

    /**
     * 加载广告
     *
     * @param posId          广告位ID
     * @param bannerListener 广告回调
     */
    public void loadAd(String posId, BannerAd.BannerLoadListener bannerListener) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 97), XorCipher.decodeXor(new byte[]{}, 196));
        // The listener is stored before the request goes out, because both result paths report
        // through it.
        this.loadListener = bannerListener;
        this.posId = posId;

        // 请求广告
        AdEntry requestInfo = new AdEntry();
        requestInfo.version = 1;
        requestInfo.message = this.posId;
        requestInfo.code = String.valueOf(0);

        // Failures go straight to handleLoadError on whatever thread the loader calls back on, and
        // ad lists go to handleAdList.
        requestInfo.data = new AdLoadListener() {
            @Override
            public void onFailure(AdErrorInfo errorInfo) {
                handleLoadError(errorInfo);
            }

            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                handleAdList(list);
            }
        };

        // 发送请求信息
        AdLoader.getInstance().onResult(requestInfo);
    }

    /**
     * Moves list handling onto the scheduled executor and uses only the first ad. A null or empty
     * list, or a null first entry, reports ERROR_2001 on the main thread.
     */
    public final void handleAdList(final List<BaseAdInfo> baseAdInfoList) {
        ThreadPools.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 198), StringDecryptor.decrypt2(new byte[]{}, 231));
                // 判断广告对象是否为空
                if (baseAdInfoList != null && baseAdInfoList.size() > 0) {
                    final BaseAdInfo baseAdInfo = baseAdInfoList.get(0);
                    if (baseAdInfo == null) {
                        postLoadError(new AdErrorInfo(MimoAdError.ERROR_2001));
                        return;
                    }
                    // The DSP weight is dispatched before the image load, so the listener receives
                    // it even if the image later fails.
                    dispatchDspWeight(baseAdInfo);
                    loadAssetImage(baseAdInfo);
                } else {
                    postLoadError(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * Reports an error on the main thread; the loader's own onFailure path calls handleLoadError
     * directly instead.
     */
    public final void postLoadError(final AdErrorInfo errorInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleLoadError(errorInfo);
            }
        });
    }

    /**
     * Does nothing when the ad has no DSP weight. Otherwise, when the listener's class string
     * contains a set marker, it looks up a method taking a JSONArray on a named class and invokes
     * it on the listener. Any exception, such as a missing class or a listener that is not an
     * instance of that class, is logged and swallowed, so loading goes on.
     */
    public final void dispatchDspWeight(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 169), XorCipher.decodeXor(new byte[]{}, 44));
            return;
        }
        try {
            if (loadListener.getClass().toString().contains(XorCipher.decodeXor(new byte[]{}, 168))) {
                String className = XorCipher.decodeXor(new byte[]{}, 94);
                Class<?> clazz = Class.forName(className);
                String methodName = XorCipher.decodeXor(new byte[]{}, 83);
                final String methodNames = methodName;
                Method method = clazz.getMethod(methodNames,
                        JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, baseAdInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(XorCipher.decodeXor(new byte[]{}, 200),
                    StringDecryptor.decrypt2(new byte[]{}, 176), e);
        }
    }

    /**
     * 展示广告
     *
     * @param adContainer         广告展示容器
     * @param bannerListener      应用指定的交互回调
     */
    public void renderAd(Activity activity, ViewGroup adContainer,
                         float closeImageDimension, BannerAd.BannerInteractionListener bannerListener) {
        // A null container is only logged; execution continues and the null reaches the renderer.
        if (adContainer == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 161), XorCipher.decodeXor(new byte[]{}, 192));
        }
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 87), XorCipher.decodeXor(new byte[]{}, 92));
        this.activity = activity;
        this.container = adContainer;

        // A new wrapper is made on each call, so interaction events go to the listener passed most
        // recently.
        this.interactionWrapper = new BannerInteractionWrapper(bannerListener);
        // adInfo must already be set by a successful load; otherwise this dereference throws.
        if (LayoutSizes.isNonStandardKind(adInfo.getTemplateType())) {
            templateAdRenderer.load(activity, adInfo,
                    container, closeImageDimension, interactionWrapper);
        } else {
            nativeAdRenderer.load(activity, adInfo,
                    container, closeImageDimension, interactionWrapper);
        }
        // Guarded by lifecycleRegistered, so the callbacks register once and stay bound to the
        // first Activity given.
        registerLifecycle();
    }

    /**
     * Checks the container of whichever renderer adInfo's template type selects and requires at
     * least 20 percent of it to be visible; the constant is 0.2f widened to a double.
     */
    public final boolean isAdVisibleRatioMet() {
        View adContainer = null;
        if (LayoutSizes.isNonStandardKind(adInfo.getTemplateType())) {
            adContainer = templateAdRenderer.getContainer();
        } else {
            adContainer = nativeAdRenderer.getContainer();
        }
        return AdViewBinder.isVisibleEnough(adContainer, 0.20000000298023224);
    }

    /**
     * On a cache hit, the local path is set and success is reported at once. On a miss, an
     * ImageLoadCallback is registered before the download starts, so the result cannot arrive
     * before the listener is in place.
     */
    public final void loadAssetImage(final BaseAdInfo mAdInfo) {
        final String imgUrl = mAdInfo.getAssetImageUrl();
        String imgPath = imageCache.fetchPath(imgUrl, mAdInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 211), new Object[]{});
            mAdInfo.setImgLocalPath(imgPath);
            notifyAdLoaded(mAdInfo);
            return;
        }
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 101), new Object[]{});
        ImageLoadCallback callback = new ImageLoadCallback(mAdInfo);
        imageCache.addListener(callback);
        imageCache.download(imgUrl, mAdInfo.isUseMsaDiskLruCache());
    }

    public final void notifyAdLoaded(final BaseAdInfo adInfo) {
        // adInfo is assigned before success is posted, so a renderAd call made from
        // onBannerAdLoadSuccess finds it set.
        this.adInfo = adInfo;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onBannerAdLoadSuccess();
            }
        });
    }

    public final void handleLoadError(final AdErrorInfo errorInfo) {
        String errInfo = XorCipher.decodeXor(new byte[]{}, 84) + errorInfo.getErrorCode() + StringDecryptor.decrypt2(new byte[]{}, 80) + errorInfo.getErrorMessage();
        Logger.error(XorCipher.decodeXor(new byte[]{}, 205), errInfo);
        // The listener can still be null if loadAd was given a null callback.
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    // 校验广告位曝光率
    public class RefreshRunnable implements Runnable {

        /**
         * One run removes its own pending copies first, so the reschedule at the end leaves only
         * this post queued. It returns without rescheduling when the count is used up or the
         * interval is not positive, which ends the cycle.
         */
        @Override
        public void run() {
            try {
                handler.removeCallbacks(this);
                // 判断剩余次数
                if (circulationCount <= 0) {
                    // 次数已用完、没必要请求广告
                    return;
                }
                if (refreshInterval <= 0L) {
                    // 广告刷新间隔无效
                    return;
                }
                // 判断可见率
                boolean viewVisibleRatioMet = isAdVisibleRatioMet();
                if (viewVisibleRatioMet) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 84), XorCipher.decodeXor(new byte[]{}, 64));
                    // The count drops when a request is sent, not when it succeeds. For example,
                    // with a count of 2, two visible checks trigger refreshes, and the third run
                    // returns early.
                    refreshAd();
                    circulationCount--;
                } else {
                    // A hidden banner costs no count; the check runs again after the same
                    // interval.
                    Logger.debug(XorCipher.decodeXor(new byte[]{}, 43), XorCipher.decodeXor(new byte[]{}, 9));
                }
                // After a pause this is false, so the cycle stops until onActivityResumed restarts
                // it.
                if (refreshEnabled) {
                    // 可见性校验完毕后按间隔再次校验
                    scheduleRefresh();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 注册应用业务接入方的Activity生命周期回调
     */
    public final void registerLifecycle() {
        // Returns if the callbacks are already registered.
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 204),
                    XorCipher.decodeXor(new byte[]{}, 133));
            return;
        }
        // The callbacks compare canonical class names, so any instance of the same Activity class
        // triggers them. activity must already be set by renderAd.
        final String activityName = activity.getClass().getCanonicalName();
        // The callback object is created once and reused if registration runs again.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (TextUtils.equals(activityName,
                            activity.getClass().getCanonicalName())) {
                        String msg = activityName + XorCipher.decodeXor(new byte[]{}, 49);
                        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 180), msg);
                        refreshEnabled = true;
                        // Restarts the check cycle; scheduleRefresh still posts nothing if no ad
                        // is loaded, the count is spent or the interval is not positive.
                        scheduleRefresh();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (TextUtils.equals(activityName,
                            activity.getClass().getCanonicalName())) {
                        String msg = activityName + XorCipher.decodeXor(new byte[]{}, 181);
                        Logger.debug(XorCipher.decodeXor(new byte[]{}, 8), msg);
                        refreshEnabled = false;
                        // Removes any pending check so no refresh runs while the host is paused.
                        handler.removeCallbacks(refreshTask);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(activityName,
                            activity.getClass().getCanonicalName())) {
                        // Destroying the host Activity releases everything this manager holds.
                        destroy();
                    }
                }
            };
        }
        // 注册Activity生命周期回调
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Leaves lifecycleRegistered true, so a later renderAd does not register the callbacks again.
     */
    public void unregisterLifecycle() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 93),
                    (StringDecryptor.decrypt2(new byte[]{}, 122)));
            return;
        }
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Releases both renderers, stops lifecycle tracking and drops any queued refresh check.
        nativeAdRenderer.destroy();
        templateAdRenderer.release();
        unregisterLifecycle();
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 交互事件回调包装类
     */
    public class BannerInteractionWrapper implements BannerAd.BannerInteractionListener {
        /**
         * May be null; every callback checks it before forwarding.
         */
        public BannerAd.BannerInteractionListener delegate;

        public BannerInteractionWrapper(BannerAd.BannerInteractionListener bannerListener) {
            this.delegate = bannerListener;
        }

        @Override
        public void onAdClick() {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 129),
                    XorCipher.decodeXor(new byte[]{}, 5));
            if (delegate != null) {
                delegate.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 6),
                    StringDecryptor.decrypt2(new byte[]{}, 90));
            if (delegate != null) {
                delegate.onAdDismiss();
            }
        }

        @Override
        public void onAdShow() {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 22),
                    StringDecryptor.decrypt2(new byte[]{}, 19));
            if (delegate != null) {
                delegate.onAdShow();
            }
            // The first show copies both the maximum count and the interval from adInfo. Later
            // shows update only the interval from currentAdInfo, so refreshed ads never reset the
            // remaining count.
            if (firstShow) {
                // 横幅第一次展示、需要赋值刷新间隔和最大刷新次数
                firstShow = false;
                if (adInfo != null) {
                    // 将广告轮播机制中可以刷新的最大次数赋值给 剩余可刷新的次数
                    circulationCount = adInfo.getCirculationMaxTime();
                    // 刷新时间间隔
                    refreshInterval = adInfo.getRefreshInterval();
                }
            } else {
                if (currentAdInfo != null) {
                    // 刷新时间间隔
                    refreshInterval = currentAdInfo.getRefreshInterval();
                }
            }
            // Each show queues a visibility check, which starts the refresh cycle after the first
            // show.
            scheduleRefresh();
        }

        @Override
        public void onRenderSuccess() {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 206),
                    StringDecryptor.decrypt2(new byte[]{}, 218));
            // Promoting the rendered ad makes later renderer choices and visibility checks follow
            // the new ad.
            if (currentAdInfo != null) {
                adInfo = currentAdInfo;
            }
            if (delegate != null) {
                delegate.onRenderSuccess();
            }
        }

        @Override
        public void onRenderFail(int code, String msg) {
            String okErr = XorCipher.decodeXor(new byte[]{}, 171) + code + XorCipher.decodeXor(new byte[]{}, 116) + msg;
            Logger.error(XorCipher.decodeXor(new byte[]{}, 205), okErr);
            if (delegate != null) {
                delegate.onRenderFail(code, msg);
            }
        }
    }

    /**
     * Posts one check after refreshInterval milliseconds, but only with a loaded ad and a positive
     * remaining count; an interval of 0 posts nothing.
     */
    public final void scheduleRefresh() {
        if (adInfo == null) {
            return;
        }
        if (circulationCount <= 0) {
            return;
        }
        if (refreshInterval > 0L) {
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    /**
     * 请求刷新广告
     */
    public final void refreshAd() {
        // Unlike loadAd, the request sets no code field, and failures are only logged: the current
        // ad stays on screen and the app's listener hears nothing.
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 174), (StringDecryptor.decrypt2(new byte[]{}, 220)));
        // 请求广告
        AdEntry requestInfo = new AdEntry();
        requestInfo.version = 1;
        requestInfo.message = this.posId;

        requestInfo.data = new AdLoadListener() {
            @Override
            public void onFailure(AdErrorInfo errorInfo) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 99), new Object[]{});
            }

            @Override
            public void onAdsLoaded(final List<BaseAdInfo> baseAdInfoList) {
                ThreadPools.scheduledExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // An empty refresh result is logged and dropped without touching
                        // circulationCount.
                        if (baseAdInfoList == null || baseAdInfoList.size() == 0) {
                            Logger.debug(XorCipher.decodeXor(new byte[]{}, 98), StringDecryptor.decrypt2(new byte[]{}, 255));
                            return;
                        }
                        loadRefreshImage(baseAdInfoList.get(0));
                    }
                });
            }
        };

        // 发送请求信息
        AdLoader.getInstance().onResult(requestInfo);
    }

    /**
     * Uses the same cache-first lookup as loadAssetImage, but success goes to showAd instead of
     * the load listener.
     */
    public final void loadRefreshImage(final BaseAdInfo baseAdInfo) {
        final String imgUrl = baseAdInfo.getAssetImageUrl();
        String imgPath = imageCache.fetchPath(imgUrl, baseAdInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(imgPath)) {
            Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 19), new Object[]{});
            baseAdInfo.setImgLocalPath(imgPath);
            showAd(baseAdInfo);
            return;
        }
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 108), new Object[]{});
        // The listener filters events by URL because the shared cache reports other downloads too.
        // It removes itself on a failure or success for its own URL, and a failure simply drops
        // the refresh.
        imageCache.addListener(new DownloadCacheManager.CacheListener() {
            @Override
            public void onFailed(String url) {
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 247), new Object[]{});
                if (TextUtils.equals(imgUrl, url)) {
                    imageCache.removeListener(this);
                }
            }

            @Override
            public void onReady(String loadedUrl) {
                if (TextUtils.equals(imgUrl, loadedUrl)) {
                    baseAdInfo.setImgLocalPath(
                            imageCache.fetchPath(loadedUrl, baseAdInfo.isUseMsaDiskLruCache()));
                    showAd(baseAdInfo);
                    imageCache.removeListener(this);
                }
            }
        });

        imageCache.download(imgUrl, baseAdInfo.isUseMsaDiskLruCache());
    }

    public final void showAd(BaseAdInfo baseAdInfo) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 83), (StringDecryptor.decrypt2(new byte[]{}, 110)));
        // Recorded here so that onRenderSuccess can promote it to adInfo.
        currentAdInfo = baseAdInfo;
        // The renderer is chosen by the type of the ad currently shown (adInfo), not by the
        // incoming one.
        if (LayoutSizes.isNonStandardKind(adInfo.getTemplateType())) {
            templateAdRenderer.show(baseAdInfo);
        } else {
            nativeAdRenderer.showAd(baseAdInfo);
        }


    }

    // 图片加载回调
    public class ImageLoadCallback implements DownloadCacheManager.CacheListener {
        /**
         * Ad whose image this callback waits for; events for other URLs are ignored.
         */
        public BaseAdInfo adInfo;

        public ImageLoadCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onFailed(String url) {
            String info = StringDecryptor.decrypt2(new byte[]{}, 254) + url;
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 109), info);
            if (adInfo != null && TextUtils.equals(url,
                    adInfo.getAssetImageUrl())) {
                // An image failure for this ad reports ERROR_3000 on the main thread, then
                // unregisters the callback.
                postLoadError(new AdErrorInfo(MimoAdError.ERROR_3000));
                imageCache.removeListener(this);
                imageLoadCallback = null;
            }
        }

        @Override
        public void onReady(String url) {
            Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 131), new Object[]{});
            if (adInfo != null && TextUtils.equals(url,
                    adInfo.getAssetImageUrl())) {
                // The path is read back from the cache after download, using the same cache choice
                // as the request.
                adInfo.setImgLocalPath(
                        imageCache.fetchPath(url, adInfo.isUseMsaDiskLruCache()));
                notifyAdLoaded(adInfo);
                imageCache.removeListener(this);
                imageLoadCallback = null;
            }
        }
    }


}
