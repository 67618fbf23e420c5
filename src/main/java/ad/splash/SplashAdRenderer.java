/*
 * Renders a splash ad from the ad SDK's ad info into a host container and keeps it up until it is
 * skipped, clicked or times out. showAd checks the inputs and the cached image, then on the main
 * thread inflates the template, fills and wires its views, starts the once-a-second countdown and
 * fades the layout in, which arms the timeout. Every way out goes through notifyDismissed, which
 * cancels the timeout, fades the container out and clears it, and tells the listener. destroy
 * tears down receivers, views and timers directly.
 */
package ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.analytics.tracking.AdTracker;
import ad.anim.ButtonPulse;
import ad.support.ActivityUtils;
import ad.support.AdViewBinder;
import ad.support.AppContext;
import ad.support.Logger;
import ad.support.IdResolver;
import ad.support.ThreadUtils;
import ad.support.TimeUtils;
import ad.lifecycle.ActivityTracker;
import ad.util.AdInfoCache;
import ad.util.RepeatingTimer;
import analytics.tracking.AnalyticsTracker;
import app.ad.click.AdClickHandler;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.task2.LoggedTask;

public class SplashAdRenderer {
    /**
     * A quarter of TimeUtils.SECOND, used as the length of both the fade-in and the fade-out.
     */
    public static final int FADE_DURATION_MS = TimeUtils.SECOND / 4;
    /**
     * Measured from showWithFade: the timeout task dismisses the splash unless fadeOutAndHide has
     * cancelled it first.
     */
    public static final int TIMEOUT_MS = TimeUtils.SECOND * 5;
    public ViewGroup adContainer;
    public BaseAdInfo adInfo;
    public EventRecordRelativeLayout adLayout;
    public SplashAd.SplashAdListener adListener;
    /**
     * Starts at 5 and is shown, then decremented, on each timer tick. It is separate from
     * TIMEOUT_MS, so reaching zero dismisses nothing by itself.
     */
    public int countdownSeconds;
    public AdClickHandler<BaseAdInfo> clickHandler;
    public RepeatingTimer countDownTimer;
    public AdTracker<BaseAdInfo> eventReporter;
    public ButtonPulse buttonPulse;
    public SplashAdTemplateType templateType;
    /**
     * Taken when rendering starts and passed to analytics with both the show report and the
     * load-failure report.
     */
    public long loadTimeMillis;
    public Runnable timeoutTask;

    public SplashAdRenderer() {
        this.countdownSeconds = 5;
        this.countDownTimer = new RepeatingTimer();
        // Dismisses the splash once it has been shown longer than the timeout.
        this.timeoutTask = new LoggedTask(XorCipher.decodeXor(new byte[0], 185), StringDecryptor.decrypt2(new byte[0], 30)) {
            @Override
            public void doWork() throws Exception {
                notifyDismissed();
            }
        };
        Context applicationContext = AppContext.getContext();
        // The click handler is built over this same tracker instance, the one reportEvent uses.
        this.eventReporter = new AdTracker<>(applicationContext, StringDecryptor.decrypt2(new byte[0], 54));
        this.clickHandler = new AdClickHandler<>(applicationContext, this.eventReporter);
    }

    public void showAd(final BaseAdInfo adInfoX, final ViewGroup adContainerX, final SplashAd.SplashAdListener listener) {
        Logger.debug(XorCipher.decodeXor(new byte[0], 106), StringDecryptor.decrypt2(new byte[0], 220));
        this.adListener = listener;
        // A null info or container fails with ERROR_3001 before anything is stored, so
        // handleLoadError sends no analytics report in that case.
        if (adInfoX != null && adContainerX != null) {
            final String imagePath = adInfoX.getImgLocalPath();
            // With no cached image path there is nothing to draw, so it fails with ERROR_3000
            // before any view is made.
            if (TextUtils.isEmpty(imagePath)) {
                this.handleLoadError(MimoAdError.ERROR_3000);
            } else {
                this.loadTimeMillis = System.currentTimeMillis();
                // The template type, and through it the layout to inflate, is chosen from the
                // activity that holds the container.
                this.templateType = SplashAdTemplateType.typeOf(ActivityUtils.getActivity(adContainerX));
                this.adContainer = adContainerX;
                this.adInfo = adInfoX;
                // The info records ActivityTracker's current activity, the last one created or
                // resumed, as its launch activity.
                adInfoX.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
                // Inflation and all view work below run on the main thread, and any exception from
                // them is caught at the end of this block.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SplashAdRenderer.this.adLayout = (EventRecordRelativeLayout) AdViewBinder.inflate(adContainer.getContext(), templateType.getLayoutId());
                            adContainer.addView(SplashAdRenderer.this.adLayout);
                            // Each view is looked up by resource name together with its click
                            // area, which createClickListener reads back through getClickAreaType.
                            // A view the chosen template lacks may come back null, and every use
                            // below checks for that.
                            ImageView imageView = (ImageView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{-128, -23, -124, -21, -76, -57, -73, -37, -70, -55, -95, -2, -100, -3, -98, -11, -110, -32, -113, -6, -108, -16}, 237)), ClickAreaType.TYPE_PICTURE);
                            TextView textView = (TextView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[0], 164)), ClickAreaType.TYPE_ADMARK);
                            TextView textView2 = (TextView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[0], 215)), ClickAreaType.TYPE_BRAND);
                            TextView textView3 = (TextView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[0], 162)), ClickAreaType.TYPE_SUMMARY);
                            ViewGroup viewGroup = (ViewGroup) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[0], 140)), ClickAreaType.TYPE_OTHER);
                            TextView textView4 = (TextView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[0], 238)), ClickAreaType.TYPE_BUTTON);
                            // The five-elements view is found without a click area, so it gets no
                            // ad click listener; its own item listener opens pages instead.
                            final MimoTemplateFiveElementsView mimoTemplateFiveElementsView = (MimoTemplateFiveElementsView) AdViewBinder.findView(adLayout, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[0], 212)));
                            final SplashSkipCountDownView splashSkipCountDownView = (SplashSkipCountDownView) AdViewBinder.findClickableView(adLayout, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[0], 111)), ClickAreaType.TYPE_COUNTDOWN);
                            if (imageView != null) {
                                // Glide loads the locally cached image file into the picture view.
                                Glide.with(adContainer.getContext()).load(imagePath).into(imageView);
                            }
                            if (textView != null) {
                                textView.setText(adInfo.getAdMarkSpannable());
                            }
                            if (textView2 != null) {
                                textView2.setText(adInfo.getTemplateAppName());
                            }
                            if (textView3 != null) {
                                textView3.setText(adInfo.getSummary());
                            }
                            if (textView4 != null) {
                                textView4.setText(adInfo.getButtonName());
                                // Starts the button's pulse animation; a pulse already running is
                                // cancelled and restarted on this view.
                                SplashAdRenderer.this.startButtonPulse(textView4);
                            }
                            if (splashSkipCountDownView != null) {
                                splashSkipCountDownView.setCountDown(String.valueOf(countdownSeconds));
                            }
                            if (mimoTemplateFiveElementsView != null) {
                                mimoTemplateFiveElementsView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 151)));
                                mimoTemplateFiveElementsView.a(null, adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, true);
                                // The view is filled either way but shown only when the info asks
                                // for app elements.
                                mimoTemplateFiveElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                                // Both item callbacks open the URL they are given in the in-app
                                // web page.
                                mimoTemplateFiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                                    @Override
                                    public void a(View view, String str) {
                                        SplashAdRenderer.this.openLandingPage(str);
                                    }

                                    @Override
                                    public void b(View view, String str) {
                                        SplashAdRenderer.this.openLandingPage(str);
                                    }
                                });
                            }
                            // Each clickable area gets its own listener instance. All of them
                            // behave alike, because each reads the area type from the view that
                            // was clicked.
                            SplashAdRenderer.this.setClickListenerSafely(imageView, SplashAdRenderer.this.createClickListener());
                            SplashAdRenderer.this.setClickListenerSafely(textView, SplashAdRenderer.this.createClickListener());
                            SplashAdRenderer.this.setClickListenerSafely(textView2, SplashAdRenderer.this.createClickListener());
                            SplashAdRenderer.this.setClickListenerSafely(textView3, SplashAdRenderer.this.createClickListener());
                            SplashAdRenderer.this.setClickListenerSafely(viewGroup, SplashAdRenderer.this.createClickListener());
                            SplashAdRenderer.this.setClickListenerSafely(textView4, SplashAdRenderer.this.createClickListener());
                            // Skip reports CLOSE and dismisses the splash without counting a
                            // click.
                            SplashAdRenderer.this.setClickListenerSafely(splashSkipCountDownView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SplashAdRenderer.this.reportEvent(AdEvent.CLOSE);
                                    SplashAdRenderer.this.notifyDismissed();
                                }
                            });
                            // Ticks the skip countdown once per second; the shown value never drops below zero.
                            countDownTimer.start(1000L, 1000L, new Runnable() {
                                @Override
                                public void run() {
                                    // Trace from 5: the first tick, one second in, shows 5 and
                                    // leaves 4, then the display goes 4, 3, 2, 1. The sixth tick
                                    // shows 0 and leaves -1. Each later tick resets -1 to 0 first,
                                    // so the display stays at 0.
                                    if (countdownSeconds <= 0) {
                                        SplashAdRenderer.this.countdownSeconds = 0;
                                    }
                                    if (splashSkipCountDownView != null) {
                                        splashSkipCountDownView.setCountDown(String.valueOf(countdownSeconds));
                                    }
                                    SplashAdRenderer.this.countdownSeconds--;
                                }
                            });
                            // Fading in also arms the dismiss timeout. The VIEW event and the show
                            // report follow, so they are sent only once every step above has run
                            // without throwing.
                            SplashAdRenderer.this.showWithFade(adContainer);
                            SplashAdRenderer.this.reportEvent(AdEvent.VIEW);
                            SplashAdRenderer.this.reportShow();
                        } catch (Exception e) {
                            // The error goes through handleLoadError, which sends an analytics
                            // report because adInfo is set by now, and the listener then also gets
                            // onAdRenderFailed, so it hears of the failure twice.
                            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[0], 6), StringDecryptor.decrypt2(new byte[0], 229), e);
                            SplashAdRenderer.this.handleLoadError(MimoAdError.ERROR_3001);
                            if (adListener != null) {
                                adListener.onAdRenderFailed();
                            }
                        }
                    }
                });
            }
        } else {
            Logger.error(XorCipher.decodeXor(new byte[0], 87), XorCipher.decodeXor(new byte[0], 4) + (adInfoX == null) + XorCipher.decodeXor(new byte[0], 150) + (adContainerX == null));
            this.handleLoadError(MimoAdError.ERROR_3001);
        }
    }

    public void destroy() {
        // Unregisters the click handler's receivers, empties the container at once without a fade,
        // and stops both the timeout and the countdown; the listener is not told of any dismissal.
        if (this.clickHandler != null) {
            this.clickHandler.unregisterAllReceivers();
        }
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        this.cancelTimeout();
        this.countDownTimer.cancel();
    }

    public final void startButtonPulse(View view) {
        if (view != null) {
            // One ButtonPulse is reused: a running pulse is cancelled before being retargeted, so
            // only one view pulses at a time.
            if (this.buttonPulse != null && this.buttonPulse.isRunning()) {
                this.buttonPulse.cancel();
            }
            if (this.buttonPulse == null) {
                this.buttonPulse = new ButtonPulse(false);
            }
            this.buttonPulse.setTarget(view);
            this.buttonPulse.start();
        }
    }

    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAreaType clickAreaType = AdViewBinder.getClickAreaType(view);
                // A click the handler rejects for this info and area does nothing. An accepted one
                // reports CLICK, lets the handler act on the area, then tells the listener and
                // dismisses.
                if (clickHandler.checkClickEnabled(adInfo, clickAreaType)) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[0], 2), XorCipher.decodeXor(new byte[0], 50));
                    reportEvent(AdEvent.CLICK);
                    clickHandler.handleClickWithType(adInfo, clickAreaType);
                    notifyClicked();
                }
            }
        };
    }

    public final void reportEvent(AdEvent adEvent) {
        Object[] objects = new Object[0];
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[0], 41), objects);
        if (adEvent == AdEvent.CLICK) {
            // Only a click goes through trackAsync, carrying the event info the layout recorded,
            // so adLayout must exist before any click. Other events report with the info alone.
            this.eventReporter.trackAsync(adEvent, this.adInfo, this.adLayout.getViewEventInfo());
        } else {
            this.eventReporter.report(adEvent, this.adInfo);
        }
    }

    public final void scheduleTimeout() {
        // Posting on the main handler makes notifyDismissed run on the main thread.
        // cancelTimeout's removeCallbacks drops every pending post of this task, not just the
        // latest.
        AppContext.getMainHandler().postDelayed(this.timeoutTask, TIMEOUT_MS);
    }

    public final void cancelTimeout() {
        AppContext.getMainHandler().removeCallbacks(this.timeoutTask);
    }

    public final void reportShow() {
        Logger.debug(XorCipher.decodeXor(new byte[0], 150), StringDecryptor.decrypt2(new byte[0], 224));
        AnalyticsTracker.reportAd(this.adInfo.getUpId(), this.adInfo, StringDecryptor.decrypt2(new byte[0], 35), XorCipher.decodeXor(new byte[0], 197), this.loadTimeMillis, "");
        if (this.adListener != null) {
            this.adListener.onAdShow();
        }
    }

    public final void notifyClicked() {
        Logger.debug(XorCipher.decodeXor(new byte[0], 104), XorCipher.decodeXor(new byte[0], 58));
        if (this.adListener != null) {
            this.adListener.onAdClick();
        }

        // A click also ends the splash: after onAdClick, the listener gets onAdDismissed while the
        // fade-out starts.
        notifyDismissed();
    }

    public final void notifyDismissed() {
        Logger.debug(XorCipher.decodeXor(new byte[0], 190), StringDecryptor.decrypt2(new byte[0], 38));
        // The fade starts before the listener is told, so onAdDismissed arrives while the
        // container is still fading. The container is cleared and hidden only when the fade ends.
        this.fadeOutAndHide();
        if (this.adListener != null) {
            this.adListener.onAdDismissed();
        }
    }

    public final void handleLoadError(MimoAdError mimoAdError) {
        Logger.error(XorCipher.decodeXor(new byte[0], 111), XorCipher.decodeXor(new byte[0], 220) + mimoAdError.ERROR_CODE + XorCipher.decodeXor(new byte[0], 128) + mimoAdError.ERROR_MSG);
        // The ad info is not stored yet when loading fails before rendering starts.
        if (this.adInfo != null) {
            AnalyticsTracker.reportAd(this.adInfo.getUpId(), this.adInfo, StringDecryptor.decrypt2(new byte[0], 198), XorCipher.decodeXor(new byte[0], 115), this.loadTimeMillis, StringDecryptor.decrypt2(new byte[0], 226));
        }
        if (this.adListener != null) {
            // The listener gets the SDK error's own code and message, whether or not the analytics
            // report above was sent.
            this.adListener.onAdLoadFailed(mimoAdError.ERROR_CODE, mimoAdError.ERROR_MSG);
        }
    }

    public final void openLandingPage(String str) {
        try {
            // An empty URL, a missing container, or an activity that is gone or finishing ends the
            // call without opening anything.
            if (!TextUtils.isEmpty(str)) {
                ViewGroup viewGroup = this.adContainer;
                if (viewGroup == null) {
                    return;
                }
                Activity activity = ActivityUtils.getActivity(viewGroup);
                if (activity == null || ActivityUtils.isFinishing(activity)) {
                    return;
                }
                // The info is cached under its id, and only that id, the URL and one more fixed
                // string extra travel in the intent.
                AdInfoCache.put(this.adInfo.getId(), this.adInfo);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(268435456);
                intent.putExtra(XorCipher.decodeXor(new byte[0], 203), this.adInfo.getId());
                intent.putExtra(XorCipher.decodeXor(new byte[0], 202), str);
                intent.putExtra(StringDecryptor.decrypt2(new byte[0], 145), StringDecryptor.decrypt2(new byte[0], 27));
                activity.startActivity(intent);
                Logger.info(StringDecryptor.decrypt2(new byte[0], 143), XorCipher.decodeXor(new byte[0], 237));
            }
        } catch (Exception e) {
            // Any failure while opening the page is logged and swallowed, so it never reaches the
            // caller.
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[0], 183), StringDecryptor.decrypt2(new byte[0], 129), e);
        }
    }

    public final void setClickListenerSafely(View view, View.OnClickListener onClickListener) {
        // A null view, meaning one the template lacks, is skipped.
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public final void showWithFade(View view) {
        Logger.debug(XorCipher.decodeXor(new byte[0], 138), XorCipher.decodeXor(new byte[0], 184));
        scheduleTimeout();
        // The container is made visible before the fade-in starts on the given view, which showAd
        // passes as the container itself.
        this.adContainer.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(FADE_DURATION_MS);
        view.startAnimation(alphaAnimation);
    }

    public final void fadeOutAndHide() {
        Logger.debug(StringDecryptor.decrypt2(new byte[0], 119), StringDecryptor.decrypt2(new byte[0], 137));
        // Cancelling first keeps the timeout from running a second dismissal after a skip or a
        // click has already started one.
        this.cancelTimeout();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(FADE_DURATION_MS);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing and hiding wait until the fade ends so the fade-out stays visible; the
                // countdown is stopped here too, not when the fade begins.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
                countDownTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.adContainer.startAnimation(alphaAnimation);
    }
}
