/*
 * Presents a banner ad inside a caller-supplied container and relays its lifecycle to an
 * interaction listener and trackers. load stores the ad data and listener, then builds a
 * BannerAdView on the main thread with this presenter as its listener. When that view calls
 * onShown, the view is placed in the container, a ShownView and an ExposureTracker are attached,
 * and visibility changes from the ShownView post or cancel the exposure report. showAd swaps in a
 * new view for fresh ad data and slides it in, while click, close, failure and destroy paths
 * report events and release state.
 */
package app.ad.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.click.AdClickHandler;
import app.ad.overlay.ExposureTracker;
import ad.analytics.tracking.AdTracker;
import ad.analytics.tracking.AdMetrics;
import ad.support.Logger;
import analytics.tracking.AnalyticsTracker;
import ad.support.DeviceInfo;
import ad.support.AdViewBinder;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ui.ad.common.widget.view.exposure.ShownView;
import ad.banner.BannerAdView;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.math.BigDecimal;

public class BannerAdPresenter implements BannerAdView.BannerListener, ShownView.OnShownListener {
    /**
     * Always the application context, so the presenter does not hold on to the Activity passed to
     * load.
     */
    public Context context;

    public ViewGroup container;
    public BannerAdView adView;
    /**
     * Requested scale for the banner root; addViewToContainer clamps it before applying it.
     */
    public float scale;
    /**
     * Bound to the main looper, so view creation, exposure tasks and their removal all run on the
     * UI thread whatever thread calls load or showAd.
     */
    public Handler handler;
    public ShownView shownView;

    public BaseAdInfo adInfo;
    public BannerAd.BannerInteractionListener interactionListener;
    public AdTracker<BaseAdInfo> loadListener;
    /**
     * False for the first view built by load, so it is placed without animation; showAd sets it to
     * true so later views slide in.
     */
    public boolean slideEnabled;
    public AdClickHandler<BaseAdInfo> adInteractor;
    /**
     * Pending exposure report tied to the current container; recreated in onShown and removed from
     * the handler on hide and on destroy.
     */
    public ExposureTracker showTask;

    /**
     * Set at the start of load and passed to the analytics reports in onShown and onDismiss.
     */
    public long startTime = 0;

    public BannerAdPresenter(Context context, AdTracker<BaseAdInfo> loadListener) {
        this.context = context.getApplicationContext();
        this.loadListener = loadListener;
        this.handler = new Handler(Looper.getMainLooper());
        adInteractor = new AdClickHandler<>(context.getApplicationContext(), loadListener);
    }

    @Override
    public void onBannerClick(View view, AdMetrics metrics) {
        // The click area decides both whether the click counts at all and how the click handler
        // then acts on it.
        ClickAreaType clickAreaType = AdViewBinder.getClickAreaType(view);
        if (!adInteractor.checkClickEnabled(adInfo, clickAreaType)) {
            return;
        }
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 46), XorCipher.decodeXor(new byte[]{}, 82));

        loadListener.trackAsync(AdEvent.CLICK, adInfo,metrics);

        adInteractor.handleClickWithType(adInfo, clickAreaType);
        notifyClick();
    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onDismiss() {
        Logger.error(XorCipher.decodeXor(new byte[]{}, 2), StringDecryptor.decrypt2(new byte[]{}, 56));

        // adInfo must be non-null here; load and showAd set it before any path that can reach this
        // method.
        AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, StringDecryptor.decrypt2(new byte[]{}, 134), XorCipher.decodeXor(new byte[]{}, 143), startTime, XorCipher.decodeXor(new byte[]{}, 246));
        if (interactionListener != null) {
            // A dismissed or failed build is reported as a render failure with the fixed 3000
            // error.
            interactionListener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }

    @Override
    public void onActionClick() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 211), XorCipher.decodeXor(new byte[]{}, 69));
        // Close is tracked before dismissAd clears the listener and destroy empties the container.
        loadListener.trackAsync(AdEvent.CLOSE, adInfo, null);
        dismissAd();
        destroy();
    }

    @Override
    public void onViewHidden() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 34), StringDecryptor.decrypt2(new byte[]{}, 106));
        if (showTask != null) {
            // Hiding only cancels a pending exposure report; nothing is reported until the view is
            // shown again.
            handler.removeCallbacks(showTask);
        }
    }

    @Override
    public void onViewShown() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 146), StringDecryptor.decrypt2(new byte[]{}, 246));
        if (showTask != null) {
            // Removing before posting keeps at most one copy of the exposure task queued, even if
            // shown events repeat.
            handler.removeCallbacks(showTask);
            handler.post(showTask);
        }
    }

    // Slides the current banner out to the left while the new one slides in from the right.
    public final void slideIn(final BannerAdView view) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 148), StringDecryptor.decrypt2(new byte[]{}, 211));
        // Sliding needs a current banner to move out; without one the new view just stays where
        // addViewToContainer placed it.
        if (adView == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 173));
            return;
        }

        final int width = DeviceInfo.getScreenWidth(context);

        // The old banner moves from its present offset to one screen width left, e.g. 0 to -1080
        // on a 1080-pixel-wide screen, while the new one moves from +1080 to 0 over the same
        // duration.
        final ObjectAnimator a1 = ObjectAnimator.ofFloat(adView, StringDecryptor.decrypt2(new byte[]{}, 226), adView.getTranslationX(), -width);

        final ObjectAnimator a2 = ObjectAnimator.ofFloat(view, StringDecryptor.decrypt2(new byte[]{}, 224), width, 0);

        AnimatorSet s = new AnimatorSet();
        s.playTogether(a1, a2);
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (adView != null) {
                    adView.stopAnimations();
                }
                // Only after the animation does the incoming view become the current banner, so
                // adView still refers to the outgoing one while both move.
                adView = view;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still adopts the new view but skips stopping the old view's
                // animations.
                adView = view;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }
        });
        s.start();

    }

    public final void reportShow() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 161), StringDecryptor.decrypt2(new byte[]{}, 203));
        // Called by the ExposureTracker each time it fires, so a view event and onAdShow are sent
        // per exposure, not once per ad.
        loadListener.report(AdEvent.VIEW, adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    public final void dismissAd() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 165), XorCipher.decodeXor(new byte[]{}, 92));
        if (interactionListener != null) {
            // The listener is cleared after the first dismiss, so later callbacks on this
            // presenter no longer reach the caller.
            interactionListener.onAdDismiss();
            interactionListener = null;
        }

    }

    public final void addViewToContainer(final BannerAdView adView) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 247), StringDecryptor.decrypt2(new byte[]{}, 168));


        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!slideEnabled) {
            container.removeAllViews();
            container.addView(adView, lp);
        } else {
            // Starting the view one screen width to the right keeps it off screen until slideIn
            // animates it to 0.
            adView.setTranslationX(DeviceInfo.getScreenWidth(context));
            container.removeAllViews();
            container.addView(adView, lp);
            slideIn(adView);
        }

        // Keep the scale within the range the banner can be drawn with.
        BigDecimal b = BigDecimal.valueOf(scale);
        BigDecimal b1 = BigDecimal.valueOf(0);
        BigDecimal b2 = BigDecimal.valueOf(1);

        if (b.compareTo(b1) < 0) {
            scale = 0.01F;
        }

        if (b.compareTo(b2) > 0) {
            scale = 1.0F;
        }
        // Scale is applied to the banner root, not the whole view, and only if that root exists.
        if (adView.getBannerRoot() != null) {
            adView.getBannerRoot().setScaleX(scale);
            adView.getBannerRoot().setScaleY(scale);
        }
    }

    public final void notifyFail(int errCode, String errMsg) {
        // The message joins the error code and text for the log only; the caller receives the raw
        // code and message.
        String sb = StringDecryptor.decrypt2(new byte[]{}, 234) + errCode +
                XorCipher.decodeXor(new byte[]{}, 30) +
                errMsg;
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 31), sb);
        if (interactionListener != null) {
            interactionListener.onRenderFail(errCode, errMsg);
            // Clearing the listener makes render failure a one-time notification.
            interactionListener = null;
        }
    }

    @Override
    public void onShown(final BannerAdView view) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 45), XorCipher.decodeXor(new byte[]{}, 233));
        // The render report is made before the view is attached, using the load start time.
        AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, XorCipher.decodeXor(new byte[]{}, 141), XorCipher.decodeXor(new byte[]{}, 65), startTime, "");
        if (container != null) {
            addViewToContainer(view);

            // Any ShownView left in the container is removed so only one visibility watcher is
            // attached.
            this.shownView = findShownView(container);
            if (this.shownView != null) {
                container.removeView(this.shownView);
            }
            this.shownView = new ShownView(container);
            // The tracker is built here but only runs when onViewShown posts it.
            this.showTask = new ExposureTracker(this.handler, container, new ExposureTracker.ExposureListener() {
                @Override
                public void onAdShow() {
                    reportShow();
                }
            });
            this.shownView.setOnShownListener(this);
            container.addView(shownView);
        }
        if (interactionListener != null) {
            // Render success is reported even when there is no container to attach the view to.
            interactionListener.onRenderSuccess();
        }
    }

    public final void notifyClick() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 233), StringDecryptor.decrypt2(new byte[]{}, 194));
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    public void destroy() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 91), XorCipher.decodeXor(new byte[]{}, 227));
        // Cancelling the queued exposure task first prevents a view report after the container has
        // been emptied.
        if (this.showTask != null) {
            handler.removeCallbacks(this.showTask);
        }
        if (container != null) {
            container.removeAllViews();
        }
        // adView is dropped, but container, adInfo and the interaction listener are kept.
        adInteractor.unregisterAllReceivers();
        adView = null;
    }

    public void showAd(final BaseAdInfo info) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 134), XorCipher.decodeXor(new byte[]{}, 79));
        // showAd only replaces an already loaded banner; it needs a container, new ad data and a
        // current view.
        if (container == null || info == null || adView == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 105), StringDecryptor.decrypt2(new byte[]{}, 14) + (container == null) + StringDecryptor.decrypt2(new byte[]{}, 85) + (info == null) + StringDecryptor.decrypt2(new byte[]{}, 244) + (adView == null));
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before the new view is built, so when that view reports onShown,
                    // addViewToContainer takes the slide path.
                    slideEnabled = true;
                    BannerAdView adView = new BannerAdView(context);

                    adView.setViewListener(BannerAdPresenter.this);

                    adView.setAdInfo(info);
                    // adInfo is updated only after the new view accepted the data, so a failure
                    // leaves the previous ad data in place for onDismiss.
                    adInfo = info;

                } catch (Exception e) {
                    Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 245), XorCipher.decodeXor(new byte[]{}, 158), e);
                    onDismiss();
                }
            }
        });
    }

    /**
     * Only direct children are checked, and the first ShownView found is returned; null if none.
     */
    public ShownView findShownView(ViewGroup contain) {
        int childCount = contain.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contain.getChildAt(i);
            if (child instanceof ShownView) {
                return (ShownView) child;
            }
        }
        return null;
    }

    public void load(Activity activity, BaseAdInfo info, ViewGroup contain, float scaleInfo, BannerAd.BannerInteractionListener listener) {

        // Timing starts before the null check, so even a failed load has a start time.
        startTime = System.currentTimeMillis();

        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 195), StringDecryptor.decrypt2(new byte[]{}, 51));

        this.adInfo = info;
        // The listener is stored first so notifyFail below can report a null info to it.
        this.interactionListener = listener;

        if (info == null) {
            notifyFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            Logger.error(XorCipher.decodeXor(new byte[]{}, 228), StringDecryptor.decrypt2(new byte[]{}, 232));
            return;
        }
        // The Activity is handed to the ad data rather than kept here, alongside the application
        // context.
        info.setLaunchActivity(activity);
        this.scale = scaleInfo;
        this.container = contain;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecryptor.decrypt2(new byte[]{}, 77));
                    // The built view is not added to the container here; placement waits for its
                    // onShown callback.
                    adView = new BannerAdView(context);

                    adView.setViewListener(BannerAdPresenter.this);

                    adView.setAdInfo(info);

                } catch (Exception e) {
                    Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 35), XorCipher.decodeXor(new byte[]{}, 35), e);
                    // A failure while building the view is reported as a dismiss, which sends the
                    // render-failure callback.
                    onDismiss();
                }
            }
        });
    }
}
