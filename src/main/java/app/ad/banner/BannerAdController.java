/*
 * Drives one banner ad placement from loading to release, acting as listener for the banner view's
 * show, error, close and click events and for the exposure view's visibility changes. load()
 * stores the ad, container and listener, then builds and binds a TemplateBannerAdView on the main
 * thread; the view's onShow callback puts it into the container, scales and resizes it, and
 * attaches a ShownView whose visibility posts or cancels an ExposureTracker runnable that leads to
 * the VIEW report. show() binds a fresh view for new ad info and turns on the slide-in animation
 * for it. Close, click and error events are tracked through the AdTracker and forwarded to the
 * BannerInteractionListener.
 */
package app.ad.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.click.AdClickHandler;
import app.ad.overlay.ExposureTracker;
import ad.support.Logger;
import ad.support.AdViewBinder;
import analytics.tracking.AnalyticsTracker;
import ad.support.DeviceInfo;
import ad.analytics.tracking.AdMetrics;
import ad.analytics.tracking.AdTracker;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import ad.banner.TemplateBannerAdView;
import ui.ad.common.widget.view.exposure.ShownView;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.math.BigDecimal;

/**
 * Banner广告控制器
 * 
 * 负责Banner广告的加载、展示和事件处理。
 */
public class BannerAdController implements TemplateBannerAdView.BannerListener, ShownView.OnShownListener {
    
    public Activity activity;
    public BaseAdInfo adInfo;
    public Context appContext;
    /**
     * Set to null after a render failure or dismiss is dispatched, so later callbacks from this
     * controller are dropped.
     */
    public BannerAd.BannerInteractionListener listener;
    public ViewGroup container;
    
    /**
     * Banner currently owned by the controller: set when load() binds, replaced when a slide-in
     * animation ends or is cancelled, and null after release().
     */
    public TemplateBannerAdView bannerView;
    public ShownView exposureView;
    
    /**
     * Clamped in place by addBannerToContainer before it is applied to the banner root.
     */
    public float scale;
    /**
     * False until show() runs, so only banners bound by show() slide in; the first banner from
     * load() is added without animation.
     */
    public boolean animateEnabled;
    public Handler mainHandler;
    /**
     * Start time for the analytics reports in onShow and onError; stays 0 until load() runs.
     */
    public long loadStartTime = 0;
    
    public AdClickHandler<BaseAdInfo> clickTracker;
    /**
     * Posted to mainHandler when the exposure view is shown and removed from it when hidden or
     * released.
     */
    public ExposureTracker refreshTask;
    public AdTracker<BaseAdInfo> adCallback;
    
    /**
     * Keeps the application context rather than the passed one for the views and click handler
     * built here; the handler is bound to the main looper so posted work runs on the UI thread
     * whatever thread calls in.
     */
    public BannerAdController(Context context, AdTracker<BaseAdInfo> adCallback) {
        this.appContext = context.getApplicationContext();
        this.adCallback = adCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickTracker = new AdClickHandler<>(appContext, adCallback);
    }
    
    /**
     * 加载Banner广告
     * 
     * @param activity Activity上下文
     * @param adInfo 广告信息
     * @param container 广告容器
     * @param scale 缩放比例
     * @param listener 交互监听器
     */
    public void load(Activity activity, BaseAdInfo adInfo, ViewGroup container, float scale, 
                    BannerAd.BannerInteractionListener listener) {
        loadStartTime = System.currentTimeMillis();
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 196), StringDecryptor.decrypt2(new byte[]{}, 41));
        
        this.adInfo = adInfo;
        this.activity = activity;
        this.listener = listener;
        
        // A null ad fails the render with error 2001 and returns before scale and container are
        // stored, so a later show() also stops at its null check.
        if (adInfo == null) {
            notifyRenderFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            Logger.error(XorCipher.decodeXor(new byte[]{}, 91), StringDecryptor.decrypt2(new byte[]{}, 154));
            return;
        }
        
        adInfo.setLaunchActivity(activity);
        this.scale = scale;
        this.container = container;
        
        // View creation and binding happen on the main thread; any exception there is reported
        // through onError, which gives the listener error 3000.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 235), StringDecryptor.decrypt2(new byte[]{}, 10));
                    bannerView = new TemplateBannerAdView(appContext);
                    bannerView.setViewListener(BannerAdController.this);
                    bannerView.bind(activity, adInfo);
                } catch (Exception e) {
                    Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 76), XorCipher.decodeXor(new byte[]{}, 67), e);
                    BannerAdController.this.onError();
                }
            }
        });
    }
    
    /**
     * Invoked by the bound banner view; it places the banner, replaces any ShownView in the
     * container with a new one, and then reports render success even when there is no container.
     */
    @Override
    public void onShow(final TemplateBannerAdView bannerView) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 156), StringDecryptor.decrypt2(new byte[]{}, 231));
        AnalyticsTracker.reportAd(
                adInfo.getUpId(),
                adInfo,
                StringDecryptor.decrypt2(new byte[]{}, 147),
                XorCipher.decodeXor(new byte[]{}, 149),
                loadStartTime,
                ""
        );
        
        if (container != null) {
            addBannerToContainer(bannerView);
            
            // 移除现有的曝光视图
            exposureView = findExposureView(container);
            if (exposureView != null) {
                container.removeView(exposureView);
            }
            
            // 创建新的曝光视图
            exposureView = new ShownView(container);
            
            // 使用ExposureTracker进行曝光追踪
            refreshTask = new ExposureTracker(mainHandler, container, new ExposureTracker.ExposureListener() {
                @Override
                public void onAdShow() {
                    reportAdShown();
                }
            });
            
            // The ShownView calls onViewShown and onViewHidden, which post or cancel refreshTask;
            // the tracker's onAdShow leads to reportAdShown.
            exposureView.setOnShownListener(this);
            container.addView(exposureView);
        }
        
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }
    
    /**
     * Clears the container so it holds only this banner, then applies the landscape width
     * adjustment and the clamped scale to the banner root.
     */
    public final void addBannerToContainer(TemplateBannerAdView bannerView) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 216), StringDecryptor.decrypt2(new byte[]{}, 231));
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        if (!animateEnabled) {
            container.removeAllViews();
            container.addView(bannerView, layoutParams);
        } else {
            // The incoming banner starts offset horizontally by the screen height so the slide
            // animation can bring it to 0.
            bannerView.setTranslationX(DeviceInfo.getScreenHeight(appContext));
            container.removeAllViews();
            container.addView(bannerView, layoutParams);
            slideInBanner(bannerView);
        }
        
        adjustBannerSize(bannerView);
        
        // 设置缩放
        BigDecimal scaleBig = BigDecimal.valueOf(scale);
        BigDecimal minScale = BigDecimal.valueOf(0.0f);
        BigDecimal maxScale = BigDecimal.valueOf(1.0f);
        // Clamping: 1.5 becomes 1.0 and -0.2 becomes 0.01, while 0.5 and exactly 0 are left as
        // they are, since only values strictly outside 0..1 are changed.
        if (scaleBig.compareTo(minScale) < 0) {
            scale = 0.01f;
        }
        if (scaleBig.compareTo(maxScale) > 0) {
            scale = 1.0f;
        }
        if (bannerView.getBannerRoot() != null) {
            bannerView.getBannerRoot().setScaleX(scale);
            bannerView.getBannerRoot().setScaleY(scale);
        }
    }
    
    /**
     * Only non-TEMPLATE_1 banners in landscape are resized; the view stays INVISIBLE until the
     * posted runnable has read its laid-out width and corrected it, so the unadjusted size is not
     * drawn.
     */
    public final void adjustBannerSize(final TemplateBannerAdView bannerView) {
        // 非TEMPLATE_1模板在横屏时需要根据屏幕尺寸动态调整宽度
        if (BannerAdTemplateType.typeOf(adInfo) != BannerAdTemplateType.TEMPLATE_1 &&
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.post(new Runnable() {
                @Override
                public void run() {
                    // Both limits scale a 2340-based reference by the screen height with integer
                    // division; for a height of 2340 they are 1560 and 1080, for 1080 they are 720
                    // and 498.
                    int maxBannerWidth = 1560 * DeviceInfo.getScreenHeight(activity) / 2340;
                    int minBannerWidth = 1080 * DeviceInfo.getScreenHeight(activity) / 2340;
                    TextView downLoadView = bannerView.getDownLoadView();
                    if (downLoadView != null) {
                        // Assumes the download view sits in a RelativeLayout; any other parent
                        // type makes this cast throw.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downLoadView.getLayoutParams();
                        // The left margin grows linearly from dp 7.3 at the minimum width to dp
                        // 7.3 + dp 5.1 at the maximum; e.g. with limits 1080/1560, width 1320 and
                        // dp 5.1 = 15 px, it adds 240 * 15 / 480 = 7 px.
                        layoutParams.leftMargin = DeviceInfo.dpToPx(bannerView.getContext(), (float) 7.3) + (bannerView.getWidth() - minBannerWidth) * DeviceInfo.dpToPx(bannerView.getContext(), (float) 5.1) / (maxBannerWidth - minBannerWidth);
                        layoutParams.rightMargin = DeviceInfo.dpToPx(bannerView.getContext(), (float) (18.0 - 7.1));
                        downLoadView.setLayoutParams(layoutParams);
                    }
                    ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                    // The measured width is pulled into [min, max]; widths already inside the
                    // range keep their existing layout width.
                    if (bannerView.getWidth() > maxBannerWidth) {
                        layoutParams.width = maxBannerWidth;
                    } else if (bannerView.getWidth() < minBannerWidth) {
                        layoutParams.width = minBannerWidth;
                    }
                    bannerView.setLayoutParams(layoutParams);
                    bannerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    /**
     * Runs two animators together: the view held in this.bannerView moves from its current
     * translation to minus the screen height, and the incoming banner moves from the screen height
     * to 0, on properties named by the first string argument of each.
     */
    public final void slideInBanner(final TemplateBannerAdView bannerView) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 124), XorCipher.decodeXor(new byte[]{}, 240));
        
        // Without a current banner there is nothing to animate out, so the incoming view stays at
        // its starting offset.
        if (this.bannerView == null) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 91), StringDecryptor.decrypt2(new byte[]{}, 136));
            return;
        }
        
        int screenHeight = DeviceInfo.getScreenHeight(appContext);
        final FrameLayout begin = this.bannerView;
        float beginX = begin.getTranslationX();
        float beginY = -screenHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(begin, XorCipher.decodeXor(new byte[]{}, 236), beginX, beginY);
        float endY = screenHeight;
        float endX = 0;
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bannerView, StringDecryptor.decrypt2(new byte[]{}, 136), endY, endX);
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the new banner becomes current without releasing the old one.
                BannerAdController.this.bannerView = bannerView;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // On a normal end the outgoing banner is released before the field is switched to
                // the incoming view.
                if (BannerAdController.this.bannerView != null) {
                    BannerAdController.this.bannerView.release();
                }
                BannerAdController.this.bannerView = bannerView;
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
    }
    
    /**
     * Fired through the exposure tracker; sends the VIEW event and then tells the listener the ad
     * was shown.
     */
    public final void reportAdShown() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 14), XorCipher.decodeXor(new byte[]{}, 223));
        adCallback.report(AdEvent.VIEW, adInfo);
        
        if (listener != null) {
            listener.onAdShow();
        }
    }
    
    /**
     * Also used for exceptions in load() and show(); unlike notifyRenderFail it keeps the
     * listener, so later events still reach it.
     */
    @Override
    public void onError() {
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 38), XorCipher.decodeXor(new byte[]{}, 226));
        AnalyticsTracker.reportAd(
                adInfo.getUpId(),
                adInfo,
                StringDecryptor.decrypt2(new byte[]{}, 137),
                XorCipher.decodeXor(new byte[]{}, 224),
                loadStartTime,
                XorCipher.decodeXor(new byte[]{}, 226)
        );
        if (listener != null) {
            listener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }
    
    /**
     * Tracks CLOSE without metrics, tells the listener about the dismissal and then frees the
     * views and receivers.
     */
    @Override
    public void onClose() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 147), StringDecryptor.decrypt2(new byte[]{}, 176));
        adCallback.trackAsync(AdEvent.CLOSE, adInfo, null);
        // Dismiss is dispatched before release(), and it clears the listener so nothing more is
        // delivered for this ad.
        dispatchAdDismiss();
        release();
    }
    
    /**
     * Resolves which area of the banner was tapped and lets the click handler decide whether that
     * area is active for this ad.
     */
    @Override
    public void onItemClick(View view, AdMetrics metrics) {
        // 使用AdViewBinder解析点击区域
        ClickAreaType clickArea = AdViewBinder.getClickAreaType(view);
        
        // 检查点击区域是否启用
        if (!clickTracker.checkClickEnabled(adInfo, clickArea)) {
            // A disabled area ends the click here: no CLICK event, click handling or listener
            // callback.
            return;
        }
        
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 198), StringDecryptor.decrypt2(new byte[]{}, 198));
        adCallback.trackAsync(AdEvent.CLICK, adInfo, metrics);
        clickTracker.handleClickWithType(adInfo, clickArea);
        dispatchAdClick();
    }
    
    /**
     * Cancels a pending exposure check while the ad is hidden.
     */
    @Override
    public void onViewHidden() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 162), XorCipher.decodeXor(new byte[]{}, 138));
        if (refreshTask != null) {
            mainHandler.removeCallbacks(refreshTask);
        }
    }
    
    /**
     * Removing before posting keeps at most one instance of the exposure runnable queued when the
     * shown event repeats.
     */
    @Override
    public void onViewShown() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 52), XorCipher.decodeXor(new byte[]{}, 162));
        if (refreshTask != null) {
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.post(refreshTask);
        }
    }
    
    public ViewGroup getContainer() {
        return container;
    }
    
    /**
     * Skipped silently once the listener has been cleared by a dismiss or render failure.
     */
    public final void dispatchAdClick() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 9), StringDecryptor.decrypt2(new byte[]{}, 242));
        if (listener != null) {
            listener.onAdClick();
        }
    }
    
    /**
     * 展示Banner广告
     * 
     * @param adInfo 广告信息
     */
    public void show(final BaseAdInfo adInfo) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 97), StringDecryptor.decrypt2(new byte[]{}, 159));
        
        // Requires an earlier successful load (container and current banner set); after release()
        // bannerView is null, so show() only logs and returns.
        if (container == null || adInfo == null || bannerView == null) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 34),
                    XorCipher.decodeXor(new byte[]{}, 39) + (container == null) + 
                    XorCipher.decodeXor(new byte[]{}, 127) + (adInfo == null) +
                    XorCipher.decodeXor(new byte[]{}, 31) + (bannerView == null));
            return;
        }
        
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is set before binding so the new view's onShow slides it in; the
                    // adInfo field is switched only if binding does not throw.
                    BannerAdController.this.animateEnabled = true;
                    TemplateBannerAdView newBannerView = new TemplateBannerAdView(appContext);
                    newBannerView.setViewListener(BannerAdController.this);
                    newBannerView.bind(activity, adInfo);
                    BannerAdController.this.adInfo = adInfo;
                } catch (Exception e) {
                    Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 199), XorCipher.decodeXor(new byte[]{}, 112), e);
                    BannerAdController.this.onError();
                }
            }
        });
    }
    
    /**
     * 释放资源
     */
    public void release() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 30), XorCipher.decodeXor(new byte[]{}, 223));
        // Drops any queued exposure check, empties the container, unregisters the click handler's
        // receivers and forgets the banner.
        if (refreshTask != null) {
            mainHandler.removeCallbacks(refreshTask);
        }
        if (container != null) {
            container.removeAllViews();
        }
        clickTracker.unregisterAllReceivers();
        bannerView = null;
    }
    
    /**
     * Returns the first direct child that is a ShownView, or null when none is found; nested views
     * are not searched.
     */
    public ShownView findExposureView(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ShownView) {
                return (ShownView) childAt;
            }
        }
        return null;
    }
    
    /**
     * Logs the code and message, then reports the failure to the listener at most once, because
     * the listener is cleared afterwards.
     */
    public final void notifyRenderFail(int errorCode, String errorMsg) {
        String msg = StringDecryptor.decrypt2(new byte[]{}, 108) + errorCode + StringDecryptor.decrypt2(new byte[]{}, 207) + errorMsg;
        Logger.error(XorCipher.decodeXor(new byte[]{}, 65), msg);
        if (listener != null) {
            listener.onRenderFail(errorCode, errorMsg);
            listener = null;
        }
    }
    
    /**
     * One-shot like notifyRenderFail: after the listener hears onAdDismiss it is cleared, so
     * clicks or exposures after a close reach no one.
     */
    public final void dispatchAdDismiss() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 83), XorCipher.decodeXor(new byte[]{}, 97));
        if (listener != null) {
            listener.onAdDismiss();
            listener = null;
        }
    }
}
