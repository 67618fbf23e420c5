/*
 * Renders an HTML template ad inside a caller-supplied container and passes the ad's lifecycle to
 * a listener and to event tracking. showAd stores the container, ad info and listener, then on the
 * main thread builds a WebContentView, loads the ad's H5 template into it, adds it to the
 * container and reports the show. If the ad info or its template is missing, it reports a render
 * failure instead. The web view sends user actions back through an ActionCallback, which handles
 * close, clicks and privacy or permission links. The fields set by showAd are shared state that
 * every later callback reads, so showAd must run first.
 */
package ad.template.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.template.web.WebContentView;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.lifecycle.ActivityTracker;
import ad.support.AppContext;
import ad.support.ActivityUtils;
import ad.util.AdInfoCache;
import ad.support.Logger;
import ad.support.ThreadUtils;
import analytics.tracking.AnalyticsTracker;
import ad.analytics.tracking.AdTracker;
import app.ad.click.AdClickHandler;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class TemplateAdView {
    public WebContentView templateUi;
    public AdClickHandler<BaseAdInfo> adClickController;

    public ViewGroup container;
    public BaseAdInfo adInfo;
    /**
     * Built in the constructor; sends the VIEW, CLICK and CLOSE events through trackEvent.
     */
    public AdTracker<BaseAdInfo> templateController;
    /**
     * Wall-clock millis recorded at the start of showAd and passed as the start time in every
     * analytics report.
     */
    public long startTime;
    public TemplateAd.TemplateAdInteractionListener adListener;

    public TemplateAdView() {
        Context context = AppContext.getContext();
        // The tracker is created first because the click handler takes it as a constructor
        // argument.
        templateController = new AdTracker<>(context, StringDecryptor.decrypt2(new byte[]{}, 245));
        adClickController = new AdClickHandler<>(context, templateController);
    }

    // 内部回调接口
    public interface ActionCallback {
        void onClose();
        /**
         * The raw string is mapped with ClickAreaType.typeOf before the click is checked and
         * handled.
         */
        void onClick(String clickEventType);
        void onPrivacyClick();
        void onPermissionClick();
    }

    /**
     * Only unregisters click receivers and empties the container; adInfo, the listener and
     * templateUi keep their values.
     */
    public void release() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 145), StringDecryptor.decrypt2(new byte[]{}, 208));
        if (adClickController != null) {
            adClickController.unregisterAllReceivers();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Assumes adInfo is non-null; showAd reaches this only after checking that the ad info and its
     * template exist. VIEW takes the report path in trackEvent, not the async click path.
     */
    public final void reportAdShow() {
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 28), XorCipher.decodeXor(new byte[]{}, 5));
        trackEvent(AdEvent.VIEW);
        AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, StringDecryptor.decrypt2(new byte[]{}, 23), XorCipher.decodeXor(new byte[]{}, 120), startTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * Returns a new callback on each call. Each callback reads the outer fields through the static
     * accessors when it fires, not when it is created.
     */
    public final ActionCallback createActionCallback() {
        return new ActionCallback() {
            @Override
            public void onClose() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is removed inside the main-thread runnable. Clearing templateUi
                        // before sending CLOSE is harmless because non-CLICK events never read the
                        // view.
                        container.removeView(templateUi);
                        templateUi = null;
                        sendEvent(TemplateAdView.this, AdEvent.CLOSE);
                    }
                });
                // The dismissal callback runs on the caller's thread, outside the runnable, so it
                // is not ordered after the view removal.
                if (getAdListener(TemplateAdView.this) != null) {
                    getAdListener(TemplateAdView.this).onAdDismissed();
                }
            }

            @Override
            public void onClick(String clickEventType) {
                ClickAreaType type = ClickAreaType.typeOf(clickEventType);
                // A click that the handler rejects for this area type returns early, with no
                // handling, tracking or listener call.
                if (!getAdClickController(TemplateAdView.this).checkClickEnabled(getAdInfo(TemplateAdView.this), type)) {
                    return;
                }
                getAdClickController(TemplateAdView.this).handleClickWithType(getAdInfo(TemplateAdView.this), type);
                // CLICK goes through trackEvent's async path, which reads
                // templateUi.getViewEventInfo(), so templateUi must still be set here.
                sendEvent(TemplateAdView.this, AdEvent.CLICK);
                if (getAdListener(TemplateAdView.this) != null) {
                    getAdListener(TemplateAdView.this).onAdClick();
                }
            }

            @Override
            public void onPrivacyClick() {
                // openWebPage returns silently if the privacy URL is empty.
                openLandingPage(TemplateAdView.this, getAdInfo(TemplateAdView.this).getAppPrivacy());
            }

            @Override
            public void onPermissionClick() {
                openLandingPage(TemplateAdView.this, getAdInfo(TemplateAdView.this).getAppPermission());
            }
        };
    }

    /**
     * Also called when showAd received null ad info, so analytics is reported only when adInfo
     * exists. The listener always gets the error's code and message.
     */
    public final void reportRenderError(MimoAdError error) {
        String msg = StringDecryptor.decrypt2(new byte[]{}, 216) + error.ERROR_CODE + XorCipher.decodeXor(new byte[]{}, 7) + error.ERROR_MSG;
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 250), msg);
        if (adInfo != null) {
            AnalyticsTracker.reportAd(adInfo.getUpId(), adInfo, StringDecryptor.decrypt2(new byte[]{}, 209), XorCipher.decodeXor(new byte[]{}, 189), startTime, StringDecryptor.decrypt2(new byte[]{}, 24));
        }
        if (adListener != null) {
            adListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * Each guard (empty URL, no container, no live activity) returns silently. Any exception is
     * logged and swallowed, so the caller gets no signal of failure.
     */
    public final void openWebPage(final String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (container == null) {
                return;
            }

            final Activity activity = ActivityUtils.getActivity(container);
            if (activity == null || ActivityUtils.isDestroyed(activity)) {
                return;
            }

            // The ad info is cached under its id, and the same id goes into the intent extras
            // below.
            AdInfoCache.put(adInfo.getId(), adInfo);

            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(XorCipher.decodeXor(new byte[]{}, 243), adInfo.getId());
            intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 73), url);
            intent.putExtra(XorCipher.decodeXor(new byte[]{}, 155), XorCipher.decodeXor(new byte[]{}, 34));
            activity.startActivity(intent);

            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 78), StringDecryptor.decrypt2(new byte[]{}, 58));
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 8), StringDecryptor.decrypt2(new byte[]{}, 54), e);
        }
    }
    // 发送模板事件统计
    public final void trackEvent(AdEvent event) {
        // A null tracker turns every event into a no-op.
        if (templateController == null) {
            return;
        }

        // Only CLICK is sent asynchronously with the view's event info; all other events use the
        // synchronous report with the ad info alone.
        if (event == AdEvent.CLICK) {
            templateController.trackAsync(event, adInfo, templateUi.getViewEventInfo());
        } else {
            templateController.report(event, adInfo);
        }
    }

    /**
     * Example: with null baseAdInfo, adInfo is also null, so failRender skips analytics and the
     * listener gets ERROR_3008. With an empty template, adInfo is set, so the same error is also
     * reported to analytics.
     */
    public void showAd(final BaseAdInfo baseAdInfo, ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 50), StringDecryptor.decrypt2(new byte[]{}, 84));
        // Recorded before the main-thread post, so the measured time includes the wait for the
        // runnable.
        startTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = baseAdInfo;
        if (adInfo != null) {
            // Ties the ad to whichever activity is on top at call time.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());
        }
        adListener = listener;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the container first means a repeated showAd replaces the previous
                    // ad view.
                    getContainer(TemplateAdView.this).removeAllViews();
                    // The view is created before the validity checks, so after a failure
                    // templateUi points to a view that is never attached.
                    templateUi = new WebContentView(AppContext.getContext());

                    if (baseAdInfo == null) {
                        Logger.error(XorCipher.decodeXor(new byte[]{}, 75), XorCipher.decodeXor(new byte[]{}, 126));
                        failRender(TemplateAdView.this, MimoAdError.ERROR_3008);
                        return;
                    }

                    if (TextUtils.isEmpty(baseAdInfo.getH5Template())) {
                        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 140), XorCipher.decodeXor(new byte[]{}, 0));
                        failRender(TemplateAdView.this, MimoAdError.ERROR_3008);
                        return;
                    }

                    // The callback is attached before the HTML loads. The show is reported only
                    // after the view has been added to the container.
                    templateUi.setTemplateUIControllerAdListener(getActionCallback(TemplateAdView.this));
                    templateUi.loadHtmlContent(baseAdInfo.getH5Template());
                    getContainer(TemplateAdView.this).addView(templateUi);
                    triggerAdShow(TemplateAdView.this);
                } catch (Exception e) {
                    Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 230), StringDecryptor.decrypt2(new byte[]{}, 22), e);
                    // Unexpected exceptions give the listener ERROR_3001 directly, bypassing
                    // reportRenderError and its analytics.
                    if (getAdListener(TemplateAdView.this) != null) {
                        getAdListener(TemplateAdView.this).onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    /**
     * These static helpers forward to instance fields and methods; the anonymous callback and the
     * runnables reach the outer instance through them.
     */
    public static AdClickHandler<BaseAdInfo> getAdClickController(TemplateAdView instance) {
        return instance.adClickController;
    }

    public static void sendEvent(TemplateAdView instance, AdEvent analyticsEvent) {
        instance.trackEvent(analyticsEvent);
    }

    public static void failRender(TemplateAdView instance, MimoAdError adError) {
        instance.reportRenderError(adError);
    }

    public static BaseAdInfo getAdInfo(TemplateAdView instance) {
        return instance.adInfo;
    }

    public static void triggerAdShow(TemplateAdView instance) {
        instance.reportAdShow();
    }

    public static WebContentView getTemplateUi(TemplateAdView instance) {
        return instance.templateUi;
    }

    /**
     * Assigns the view and returns the newly assigned value.
     */
    public static WebContentView setTemplateUi(TemplateAdView instance, WebContentView template) {
        instance.templateUi = template;
        return instance.templateUi;
    }

    public static TemplateAd.TemplateAdInteractionListener getAdListener(TemplateAdView instance) {
        return instance.adListener;
    }

    public static void openLandingPage(TemplateAdView instance, String path) {
        instance.openWebPage(path);
    }

    public static ActionCallback getActionCallback(TemplateAdView instance) {
        return instance.createActionCallback();
    }

    public static ViewGroup getContainer(TemplateAdView instance) {
        return instance.container;
    }
}
