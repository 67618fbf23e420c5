/*
 * Shows one banner ad inside a FrameLayout. bind picks a layout from the ad's template type, looks
 * up the optional child views, fills in their texts, and hands the local image to setImage.
 * setImage puts the image either into a two-page flipper or into a single ImageView, then makes
 * the view visible. Every clickable part reports to the BannerListener with the AdMetrics that
 * onInterceptTouchEvent recorded for the current touch; the close button calls onClose and the
 * five-elements links open a web view activity. release stops the flipper and the button pulse.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.analytics.tracking.AdMetrics;
import ad.anim.ButtonPulse;
import ad.util.AdInfoCache;
import ad.support.ActivityUtils;
import ad.support.AdViewBinder;
import ad.support.Logger;
import ad.support.IdResolver;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import ad.support.RoundOutlineProvider;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.DeviceInfo;

public final class TemplateBannerAdView extends FrameLayout {
    public Context context;
    public ViewGroup rootView;
    public ViewGroup bannerRoot;
    public TextView downloadView;
    public ViewFlipper flipper;
    public ImageView image;
    public BaseAdInfo adInfo;
    public BannerListener listener;
    public TextView summary;
    public TextView adMark;
    public Activity activity;
    public BannerAdTemplateType templateType;
    public MimoTemplateFiveElementsView fiveElementsView;
    public ButtonPulse buttonPulse;
    public ImageView closeButton;
    public ImageView forwardButton;
    /**
     * Wall-clock time of the last ACTION_DOWN; it is used to tell a tap from a longer press.
     */
    public long touchDownTime;
    /**
     * A value of -1 means not read yet; the slop is filled in lazily from ViewConfiguration on the
     * first intercepted touch.
     */
    public int touchSlop = -1;
    /**
     * A new instance replaces this one on every ACTION_DOWN, and click listeners read the field at
     * click time, so a click reports the touch that produced it.
     */
    public AdMetrics touchInfo = new AdMetrics();

    public TemplateBannerAdView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TemplateBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Every call returns a new listener. Each one forwards the clicked view and the current
     * touchInfo to onItemClick, and does nothing while no listener is set.
     */
    private OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TemplateBannerAdView.this.listener != null) {
                    TemplateBannerAdView.this.listener.onItemClick(v, TemplateBannerAdView.this.touchInfo);
                }

            }
        };
    }

    /**
     * The work goes to a background executor only to hop straight back to the main thread, so the
     * image is applied after bind has returned, not during bind.
     */
    private void setImage(final String imagePath) {
        ThreadPools.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // TEMPLATE_2 with a flipper gets two ImageViews of the same image that
                        // flip every 3000 ms. Any other template loads the image into the single
                        // image view, if that view exists.
                        if (TemplateBannerAdView.this.templateType == BannerAdTemplateType.TEMPLATE_2 && TemplateBannerAdView.this.flipper != null) {
                            TemplateBannerAdView.this.flipper.setOnClickListener(TemplateBannerAdView.this.getBannerViewClickListener());
                            // Clearing the flipper first keeps repeated binds from stacking up
                            // extra pages.
                            TemplateBannerAdView.this.flipper.removeAllViews();

                            for (int i = 0; i < 2; ++i) {
                                ImageView imageView = new ImageView(TemplateBannerAdView.this.getContext());
                                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(TemplateBannerAdView.this.getContext()).load(imagePath).centerCrop()).error(IdResolver.findTypeTwo(StringDecryptor.decrypt2(new byte[]{}, 29)))).placeholder(IdResolver.findTypeTwo(StringDecryptor.decrypt2(new byte[]{}, 207)))).into(imageView);
                                TemplateBannerAdView.this.flipper.addView(imageView, new LayoutParams(-1, -1));
                            }

                            // Outline clipping needs API 21, so older devices show square corners;
                            // the corner radius is 2.18 dp converted to pixels.
                            if (Build.VERSION.SDK_INT >= 21) {
                                TemplateBannerAdView.this.flipper.setOutlineProvider(new RoundOutlineProvider(DeviceInfo.dpToPx(TemplateBannerAdView.this.getContext(), 2.18F)));
                                TemplateBannerAdView.this.flipper.setClipToOutline(true);
                            }

                            TemplateBannerAdView.this.flipper.setFlipInterval(3000);
                            TemplateBannerAdView.this.flipper.startFlipping();
                            // Only the flipper path starts the pulsing download button.
                            TemplateBannerAdView.this.startButtonPulse();
                        } else if (TemplateBannerAdView.this.image != null) {
                            Glide.with(TemplateBannerAdView.this.getContext()).load(imagePath).into(TemplateBannerAdView.this.image);
                            TemplateBannerAdView.this.image.setOnClickListener(TemplateBannerAdView.this.getBannerViewClickListener());
                        }

                        // show runs in every branch, even when neither the flipper nor the image
                        // view exists.
                        TemplateBannerAdView.this.show();
                    }
                });
            }
        });
    }

    /**
     * Reuses one ButtonPulse that repeats forever and cancels a running pulse before restarting
     * it. Without a download view it does nothing.
     */
    public final void startButtonPulse() {
        if (this.downloadView != null) {
            if (this.buttonPulse != null && this.buttonPulse.isRunning()) {
                this.buttonPulse.cancel();
            }

            if (this.buttonPulse == null) {
                this.buttonPulse = new ButtonPulse(false);
            }

            this.buttonPulse.setTarget(this.downloadView);
            this.buttonPulse.start();
        }

    }

    /**
     * Order matters here: adInfo and templateType must be set before inflating and before
     * initViews, which read both. An empty local image path calls showFallback synchronously, so
     * onError reaches only a listener set before bind.
     */
    public void bind(Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        this.templateType = BannerAdTemplateType.typeOf(adInfo);
        // The layout depends on whether the ad uses app elements, so one template type can map to
        // two layouts.
        this.rootView = (ViewGroup) AdViewBinder.inflate(this.context, this.templateType.getLayoutId(adInfo.isUseAppElements()), this);
        this.initViews();
        String imagePath = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            this.showFallback();
        } else {
            this.setImage(imagePath);
        }

    }

    public final void setClickListenerIfPresent(View targetView, OnClickListener onClickListener) {
        if (targetView != null) {
            targetView.setOnClickListener(onClickListener);
        }

    }

    /**
     * Does nothing for an empty URL or an invalid activity. Otherwise it stores adInfo in
     * AdInfoCache under the same id that goes into the intent, next to the URL and one fixed
     * extra. Any exception is logged, never thrown.
     */
    public final void openWebView(String clickUrl) {
        try {
            if (!TextUtils.isEmpty(clickUrl)) {
                if (!ActivityUtils.isActivityInvalid(this.activity)) {
                    AdInfoCache.put(this.adInfo.getId(), this.adInfo);
                    Intent intent = new Intent(this.activity, WebViewActivity.class);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(268435456);
                    intent.putExtra(XorCipher.decodeXor(new byte[]{}, 189), this.adInfo.getId());
                    intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 210), clickUrl);
                    intent.putExtra(XorCipher.decodeXor(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 202));
                    this.activity.startActivity(intent);
                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 151), StringDecryptor.decrypt2(new byte[]{}, 97));
                    return;
                }
            }

        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 72), e);
        }
    }

    /**
     * clearAnimation affects only view animations, so the ObjectAnimator pulse has to be cancelled
     * separately. Dropping buttonPulse makes the next startButtonPulse build a new one. The
     * listener and the child views stay in place.
     */
    public void release() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 123), XorCipher.decodeXor(new byte[]{}, 199));
        if (this.flipper != null) {
            this.flipper.stopFlipping();
        }

        if (this.downloadView != null) {
            this.downloadView.clearAnimation();
        }

        if (this.buttonPulse != null) {
            this.buttonPulse.cancel();
            this.buttonPulse = null;
        }

    }

    /**
     * Each child is looked up in rootView together with its click-area type. Any of them may be
     * missing from a given layout, which is why every later use checks for null. The close button
     * is found without an area type and gets its own listener that calls onClose instead of
     * onItemClick.
     */
    public final void initViews() {
        this.summary = (TextView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 42)), ClickAreaType.TYPE_SUMMARY);
        this.flipper = (ViewFlipper) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 204)), ClickAreaType.TYPE_PICTURE);
        this.downloadView = (TextView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 188)), ClickAreaType.TYPE_BUTTON);
        this.image = (ImageView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[]{}, 190)), ClickAreaType.TYPE_PICTURE);
        this.bannerRoot = (ViewGroup) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 154)), ClickAreaType.TYPE_OTHER);
        this.adMark = (TextView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 148)), ClickAreaType.TYPE_ADMARK);
        this.closeButton = (ImageView) AdViewBinder.findView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 11)));
        this.forwardButton = (ImageView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[]{}, 81)), ClickAreaType.TYPE_FORWARD);
        this.fiveElementsView = (MimoTemplateFiveElementsView) AdViewBinder.findClickableView(this.rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 97)), ClickAreaType.TYPE_OTHER);
        this.setClickListenerIfPresent(this.summary, this.getBannerViewClickListener());
        this.setClickListenerIfPresent(this.downloadView, this.getBannerViewClickListener());
        this.setClickListenerIfPresent(this.bannerRoot, this.getBannerViewClickListener());
        this.setClickListenerIfPresent(this.adMark, this.getBannerViewClickListener());
        this.setClickListenerIfPresent(this.forwardButton, this.getBannerViewClickListener());
        this.setClickListenerIfPresent(this.closeButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TemplateBannerAdView.this.listener != null) {
                    TemplateBannerAdView.this.listener.onClose();
                }

            }
        });
        // Texts come straight from adInfo; views that are absent in the chosen layout are skipped.
        if (this.downloadView != null) {
            this.downloadView.setText(this.adInfo.getBannerText());
        }

        if (this.adMark != null) {
            this.adMark.setText(this.adInfo.getAdMarkSpannable());
        }

        if (this.summary != null) {
            this.summary.setText(this.adInfo.getSummary());
        }

        // The text colour and shadow setting come from the template type. Both link callbacks open
        // the URL they receive through openWebView.
        if (this.fiveElementsView != null) {
            this.fiveElementsView.setTextColor(this.templateType.getFiveElementsTextColor());
            this.fiveElementsView.a(this.adInfo.getAppName(), this.adInfo.getAppDeveloper(), this.adInfo.getAppVersion(), this.adInfo.getAppPrivacy(), this.adInfo.getAppPermission(), true, this.templateType.isFiveElementsHasShadowLayer());
            this.fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                @Override
                public void a(View view, String url) {
                    TemplateBannerAdView.this.openWebView(url);
                }

                @Override
                public void b(View view, String url) {
                    TemplateBannerAdView.this.openWebView(url);
                }
            });
        }

    }

    /**
     * Only reports an error; the view's visibility is left unchanged.
     */
    public void showFallback() {
        Logger.error(XorCipher.decodeXor(new byte[]{}, 136), StringDecryptor.decrypt2(new byte[]{}, 110));
        if (this.listener != null) {
            this.listener.onError();
        }

    }

    /**
     * Makes the view visible before notifying, so onShow always sees a visible view.
     */
    public void show() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 99), StringDecryptor.decrypt2(new byte[]{}, 177));
        this.setVisibility(View.VISIBLE);
        if (this.listener != null) {
            this.listener.onShow(this);
        }

    }

    public ViewGroup getBannerRoot() {
        return this.bannerRoot;
    }

    public TextView getDownLoadView() {
        return this.downloadView;
    }

    // Records touch coordinates, view size and, for taps, the on-screen position for click reporting.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        }

        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves and cancels leave touchInfo unchanged.
        // On down, a fresh AdMetrics takes the down X in adType and the down Y in duration.
        if (ev.getAction() == 0) {
            this.touchDownTime = System.currentTimeMillis();
            this.touchInfo = new AdMetrics();
            this.touchInfo.adType = (int) ev.getX();
            this.touchInfo.duration = (int) ev.getY();
        } else if (ev.getAction() == 1) {
            // On up, adCount and sortIndex take the up X and Y, and retryCount and position take
            // the view's width and height.
            this.touchInfo.adCount = (int) ev.getX();
            this.touchInfo.sortIndex = (int) ev.getY();
            this.touchInfo.retryCount = this.getWidth();
            this.touchInfo.position = this.getHeight();
            float dx = (float) Math.abs(this.touchInfo.adCount - this.touchInfo.adType);
            float dy = (float) Math.abs(this.touchInfo.sortIndex - this.touchInfo.duration);
            float dt = (float) Math.abs(System.currentTimeMillis() - this.touchDownTime);
            // A tap needs movement under touchSlop on both axes and a press shorter than the tap
            // timeout. For example, with a slop of 16, down at (10,10) and up at (20,12) gives dx
            // 10 and dy 2, so it counts if fast enough. Only then do loadState and priority get
            // the view's screen position; a drag leaves them at their defaults.
            if (dx < (float) this.touchSlop && dy < (float) this.touchSlop && dt < (float) ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                this.touchInfo.loadState = location[0];
                this.touchInfo.priority = location[1];
            }
        }

        // The superclass result is returned, so touches are only observed here and the child views
        // still get them and fire their click listeners.
        return super.onInterceptTouchEvent(ev);
    }

    public void setViewListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick fires for any clickable part, onClose for the close button, onError when there
     * is no local image, and onShow after the image has been applied.
     */
    public interface BannerListener {
        void onItemClick(View view, AdMetrics touchInfo);

        void onError();

        void onClose();

        void onShow(TemplateBannerAdView view);
    }

}
