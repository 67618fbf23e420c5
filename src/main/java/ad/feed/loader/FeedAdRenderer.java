/*
 * Renders a feed ad as an inflated video layout, reports its show, click and close events, and
 * ties the video's pause, resume and cleanup to the host activity's lifecycle. The constructor
 * builds the tracker, the click handler and a main-thread handler. bindAd stores the ad, activity,
 * container and listener, registers lifecycle callbacks and posts an ExposureTracker whose
 * onAdShow runs reportShow. render inflates the view and reports a VIEW event. Clicks, close and
 * video state changes from the video view flow back through the listener, and close or the host
 * activity's destruction runs destroy, which cancels the exposure task and unregisters the
 * callbacks.
 */
package ad.feed.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import analytics.tracking.AnalyticsTracker;
import ad.analytics.tracking.AdTracker;
import app.ad.click.AdClickHandler;
import app.ad.overlay.ExposureTracker;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.Logger;
import ad.support.AdViewBinder;
import ad.support.AppContext;
import ad.support.IdResolver;
import ad.lifecycle.ActivityTracker;

public class FeedAdRenderer {

    public AdTracker<BaseAdInfo> adLoader;
    public BaseAdInfo adInfo;
    public Activity activity;
    public ViewGroup container;
    public EventRecordFrameLayout eventLayout;
    public AdClickHandler<BaseAdInfo> adPresenter;
    public FeedAd.FeedInteractionListener listener;
    public View adView;
    public FeedVideoView videoView;
    public Handler handler;
    public ExposureTracker exposureTracker;
    /**
     * Set once callbacks are registered for a video ad or a null ad; nothing here resets it, so a
     * later bindAd skips registration even after destroy has unregistered them.
     */
    public boolean lifecycleRegistered = false;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Starts muted and is applied to the video view each time bindVideoView inflates it, so a
     * setVideoMute call made before render still takes effect.
     */
    public boolean muteVideo = true;

    public FeedAdRenderer() {
        Context context = AppContext.getContext();
        adLoader = new AdTracker<>(context, XorCipher.decodeXor(new byte[]{}, 0xAD));
        adPresenter = new AdClickHandler<>(context, adLoader);
        // Bound to the main looper, so the exposure task posted in bindAd runs on the UI thread,
        // and destroy removes it from this same handler.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fields are stored before registerLifecycle because it reads adInfo and activity. When it
     * goes on to register, activity must be non-null, since its class name is read.
     */
    public void bindAd(Activity activity, ViewGroup container, BaseAdInfo adInfo, FeedAd.FeedInteractionListener listener) {
        Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 0x93), StringDecryptor.decrypt2(new byte[]{}, 0x15), adInfo == null ? "" : adInfo.getUpId());
        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        registerLifecycle();

        // A fresh tracker is built on every call and shares this class's handler; when it calls
        // onAdShow, reportShow notifies the listener and sends the analytics report.
        exposureTracker = new ExposureTracker(handler, container, new ExposureTracker.ExposureListener() {
            @Override
            public void onAdShow() {
                reportShow();
            }
        });
        handler.removeCallbacks(exposureTracker);
        handler.post(exposureTracker);
    }

    /**
     * Returns the inflated ad view, or null when adInfo is null. If binding throws, the failure is
     * reported and whatever adView holds is still returned, possibly a view from an earlier
     * render.
     */
    public View render(BaseAdInfo adInfo) {
        if (adInfo == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 0x3E), XorCipher.decodeXor(new byte[]{}, 0x93));
            notifyRenderFail();
            return null;
        }
        try {
            this.adInfo = adInfo;
            // Records the current top activity from ActivityTracker on the ad info before the view
            // is bound.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());

            // 加载布局并绑定点击事件
            bindVideoView();
            // 展示事件打点
            trackEvent(AdEvent.VIEW);

        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 0x96), StringDecryptor.decrypt2(new byte[]{}, 0xE3), e);
            notifyRenderFail();
        }
        return adView;
    }

    /**
     * Sends MimoAdError.ERROR_3001's code and message to the listener; with no listener, only the
     * log is written.
     */
    public final void notifyRenderFail() {
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 0x60), XorCipher.decodeXor(new byte[]{}, 0x66));
        if (listener != null) {
            MimoAdError adError = MimoAdError.ERROR_3001;
            listener.onRenderFail(adError.ERROR_CODE, adError.ERROR_MSG);
        }
    }

    /**
     * CLICK goes through trackAsync with the view event info recorded by eventLayout, so
     * bindVideoView must have run first; every other event goes through report with only the ad
     * info.
     */
    public final void trackEvent(AdEvent adEvent) {
        Object[] objArr = new Object[0];
        Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 0x55), objArr);
        if(adEvent == AdEvent.CLICK) {
            adLoader.trackAsync(adEvent, adInfo, eventLayout.getViewEventInfo());
        }else {
            adLoader.report(adEvent, adInfo);
        }
    }

    public void unregisterLifecycle() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 0x90), StringDecryptor.decrypt2(new byte[]{}, 0x57));
            return;
        }
        // Nulling the callbacks lets a later registerLifecycle build a new instance, and makes a
        // repeated unregister call do nothing.
        if(lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public final void bindVideoView() {
        Context context = AppContext.getContext();
        adView = AdViewBinder.inflate(context, IdResolver.getLayoutId(StringDecryptor.decrypt2(new byte[]{}, 0xE9)));
        eventLayout = (EventRecordFrameLayout) AdViewBinder.findView(adView, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 0x29)));
        videoView = (FeedVideoView) AdViewBinder.findView(adView, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 0xB1)));
        // Applies the stored mute preference before the ad info is passed to the newly found video
        // view.
        videoView.setVideoMute(muteVideo);
        videoView.a(adInfo);
        videoView.setInteractionListener(
                new FeedVideoView.f() {
                    @Override
                    public void a(View clickView) {
                        ClickAreaType clickAreaType = AdViewBinder.getClickAreaType(clickView);
                        // When the click handler returns false, the landing page, CLICK tracking
                        // and onAdClick are all skipped.
                        boolean success = adPresenter.handleClickWithType(adInfo, clickAreaType);
                        if(!success) {
                            return;
                        }
                        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 0x41), StringDecryptor.decrypt2(new byte[]{}, 0xBB));
                        adPresenter.openLandingPage(adInfo, clickAreaType);

                        trackEvent(AdEvent.CLICK);

                        if(null != listener){
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void a() {
                        // Runs close, which empties the container, reports CLOSE and tears down
                        // tracking.
                        close();
                    }

                    // Video state callbacks are only forwarded when a listener is set.
                    @Override
                    public void onVideoResume() {
                        if(null != listener){
                            listener.onVideoResume();
                        }

                    }

                    @Override
                    public void onVideoStart() {
                        if(null != listener){
                            listener.onVideoStart();
                        }

                    }

                    @Override
                    public void onVideoPause() {
                        if(null != listener){
                            listener.onVideoPause();
                        }

                    }
                }
        );
    }

    /**
     * The listener is notified first, then the analytics report is stamped with the current time.
     * adInfo is read without a check, so bindAd must have stored a non-null ad.
     */
    public final void reportShow(){
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 0x9A), XorCipher.decodeXor(new byte[]{}, 0x3F));
        if (listener != null) {
            listener.onAdShow();
        }
        BaseAdInfo adInfo = this.adInfo;
        AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, StringDecryptor.decrypt2(new byte[]{}, 0x22), StringDecryptor.decrypt2(new byte[]{}, 0xBA), System.currentTimeMillis(), "");
    }

    public final void registerLifecycle() {
        if (lifecycleRegistered) {
            return;
        }
        // A null ad or a video ad sets the flag and continues; a non-video ad returns with the
        // flag still false. If the application is then null, the flag stays true and later calls
        // do not retry.
        if(adInfo == null || adInfo.isVideoAd()) {
            lifecycleRegistered = true;
        }else {
            return;
        }
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 0x71), StringDecryptor.decrypt2(new byte[]{}, 0xF6));
            return;
        }
        // Captured once; the callbacks match by class name, so any activity instance of the same
        // class triggers them, not only the bound one.
        String activityName = activity.getClass().getCanonicalName();
        // An existing callbacks object is reused; unregisterLifecycle nulls it, so a new one is
        // built after destroy.
        if(lifecycleCallbacks == null) {
            // 跟随宿主 Activity 暂停/恢复视频，并在其销毁时释放资源
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (videoView != null) {
                        // adInfo is read when the callback fires, so after a render with a
                        // non-video ad these resume and pause calls stop.
                        if(adInfo.isVideoAd()) {
                            if(TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                                videoView.l();
                            }
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (videoView != null){
                        if(adInfo.isVideoAd()) {
                            if(TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                                videoView.i();
                            }
                        }
                    }

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Unlike resume and pause, this needs no video view or video ad; a matching
                    // destroyed activity runs destroy, which unregisters these same callbacks.
                    if(TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        destroy();
                    }


                }
            };
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Releases the click receivers, cancels a pending exposure run and unregisters the callbacks.
     * The listener, container and video view stay set, so later video callbacks can still reach
     * the listener.
     */
    public void destroy() {
        if (adPresenter != null) {
            adPresenter.unregisterAllReceivers();
        }
        if (exposureTracker != null){
            handler.removeCallbacks(exposureTracker);
        }
        unregisterLifecycle();

        this.activity = null;
    }

    /**
     * The listener hears of the close first, then the container is emptied, CLOSE is reported and
     * destroy runs last; CLOSE goes through report, so it does not need eventLayout.
     */
    public final void close(){
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 0x22), XorCipher.decodeXor(new byte[]{}, 0x31));
        if (listener != null) {
            listener.onAdClosed();
        }
        if (container != null) {
            container.removeAllViews();
        }
        trackEvent(AdEvent.CLOSE);
        destroy();
    }

    /**
     * Updates a bound video view at once and stores the value so that a later bindVideoView also
     * applies it.
     */
    public void setVideoMute(boolean mute) {
        if (videoView != null){
            videoView.setVideoMute(mute);
        }
        muteVideo = mute;
    }

}
