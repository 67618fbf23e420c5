/*
 * Shows a banner ad whose layout is chosen from the ad's template type and reports clicks,
 * dismissal and display to a BannerListener. The caller sets the listener and then calls
 * setAdInfo, which inflates the template, looks up and wires the child views, and starts decoding
 * the ad image. The image is decoded on a background executor and the views are filled on the main
 * thread, where the template decides between a single picture and a flipper with a summary and an
 * animated button. Each gesture's touch coordinates, view size and screen position are captured in
 * onInterceptTouchEvent into a shared AdMetrics, which every banner click passes to the listener.
 */
package ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.analytics.tracking.AdMetrics;
import ad.support.AdViewBinder;
import ad.support.AppContext;
import ad.support.IdResolver;
import ad.support.Logger;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import ad.support.DeviceInfo;
import utils.ImageUtils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * Banner 广告视图类。负责按模板加载布局、初始化视图、处理点击事件并展示广告图片。
 */
public final class BannerAdView extends FrameLayout {

    /**
     * Kept for inflating layouts, creating flipper pages and loading the icon with Glide.
     */
    private Context context;

    /**
     * 当前模板对应的布局资源 id
     */
    private int templateType = 0;

    /**
     * These child views are found in initViews and stay null when the inflated template lacks
     * them; in template one only pictureView, admarkView and the shared views are looked up.
     */
    private ViewFlipper flipper;
    private ImageView pictureView;
    private TextView summaryView;
    private TextView buttonView;
    private ImageView iconView;
    private ImageView closeView;
    private ImageView forwardView;

    /**
     * contentRoot is the inflated template and the root for every view lookup, so it must exist
     * before initViews or bindButton run.
     */
    private ViewGroup contentRoot;
    private ViewGroup bannerRoot;

    private TextView admarkView;
    private BannerListener viewListener;
    /**
     * Set only by setAdInfo; isTemplateFour and the text setters read it without a null check, so
     * they must not run before it.
     */
    private BaseAdInfo adInfo;

    /**
     * -1 marks the slop as not yet read; it is fetched once on the first touch event.
     */
    private int touchSlop = -1;
    private long pressTime;
    /**
     * Replaced with a fresh instance on each ACTION_DOWN, so a click reports the metrics of the
     * latest gesture.
     */
    private AdMetrics touchInfo = new AdMetrics();

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private View.OnClickListener getBannerViewClickListener() {
        // A new listener is built per view, but each reads the touchInfo field when clicked, not
        // when created, so it always sends the current gesture's metrics.
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onBannerClick(view, touchInfo);
                }
            }
        };
    }

    /**
     * 在后台线程解码图片，再回到主线程按模板填充视图并通知展示。
     */
    private void setImage(final String imagePath) {
        // If decoding fails, bitmap is null, the image views are cleared, and notifyShown is still
        // called.
        ThreadPools.scheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, ImageUtils.getDecodeOptions());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isTemplateOne()) {
                            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 183), StringDecryptor.decrypt2(new byte[]{}, 48));
                            // Clearing first keeps repeated calls from stacking pages; two pages
                            // share one bitmap so the flipper alternates every 3000 ms.
                            flipper.removeAllViews();
                            for (int i = 0; i < 2; i++) {
                                ImageView img = (ImageView) AdViewBinder.createView(context, IdResolver.getLayoutId(StringDecryptor.decrypt2(new byte[]{}, 228)), ClickAreaType.TYPE_PICTURE);
                                img.setImageBitmap(bitmap);
                                img.setOnClickListener(getBannerViewClickListener());
                                flipper.addView(img);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            admarkView.setText(adInfo.getAdMark());
                            summaryView.setTextColor(getResources().getColor(IdResolver.getColorId(DeviceInfo.isNightMode(getContext()) ? XorCipher.decodeXor(new byte[]{}, 172) : XorCipher.decodeXor(new byte[]{}, 50))));
                            summaryView.setText(adInfo.getSummary());
                            // These three checks are independent: template two gets a plain bound
                            // button, template three a bound button recolored after a second, and
                            // template four a sliding button with the icon hidden.
                            updateButton();
                            highlightButton();
                            animateButton();
                        } else {
                            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 84), XorCipher.decodeXor(new byte[]{}, 214));
                            pictureView.setImageBitmap(bitmap);
                            admarkView.setText(adInfo.getAdMark());
                        }
                        notifyShown();
                    }
                });
            }
        });
    }

    private void updateButton() {
        if (isTemplateTwo()) {
            bindButton();
        }
    }

    private void bindClick(View view, View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    private void highlightButton() {
        if (!isTemplateThree()) {
            return;
        }
        bindButton();
        // The delayed recolor is not removed by stopAnimations, so it still runs 1000 ms later
        // even after animations are stopped.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonView.setTextColor(Color.WHITE);
                buttonView.setBackgroundResource(IdResolver.getDrawableId(StringDecryptor.decrypt2(new byte[]{}, 84)));
            }
        }, 1000);
    }

    private void animateButton() {
        if (isTemplateFour()) {
            iconView.setVisibility(GONE);
            Animation slide = AnimationUtils.loadAnimation(getContext(), IdResolver.getAnimId(StringDecryptor.decrypt2(new byte[]{}, 100)));
            buttonView.startAnimation(slide);
        }
    }

    /**
     * Null checks are needed because the flipper and button exist only in non-picture templates
     * and only after setAdInfo.
     */
    public void stopAnimations() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 25), XorCipher.decodeXor(new byte[]{}, 11));
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (buttonView != null) {
            buttonView.clearAnimation();
        }
    }

    /**
     * 按模板查找各个子视图并绑定点击事件。
     */
    private void initViews() {

        // The template decides which view gets the main click: the button in flipper templates,
        // the picture in template one.
        View clickView = null;
        if (!isTemplateOne()) {
            summaryView = (TextView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 100)), ClickAreaType.TYPE_SUMMARY);
            flipper = (ViewFlipper) AdViewBinder.findView(contentRoot, IdResolver.getViewId(XorCipher.decodeXor(new byte[]{}, 13)));
            buttonView = (TextView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 62)), ClickAreaType.TYPE_BUTTON);
            iconView = (ImageView) AdViewBinder.findView(contentRoot, IdResolver.getViewId(XorCipher.decodeXor(new byte[]{}, 95)));
            Glide.with(context).load(IdResolver.getDrawableId(StringDecryptor.decrypt2(new byte[]{}, 80))).into(iconView);
            bindClick(summaryView, getBannerViewClickListener());
            clickView = buttonView;
        } else {

            pictureView = (ImageView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 86)), ClickAreaType.TYPE_PICTURE);
            clickView = pictureView;
        }
        // bindClick skips null views, so templates missing a view are tolerated.
        bindClick(clickView, getBannerViewClickListener());
        bannerRoot = (ViewGroup) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 227)), ClickAreaType.TYPE_OTHER);
        admarkView = (TextView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(XorCipher.decodeXor(new byte[]{}, 158)), ClickAreaType.TYPE_ADMARK);
        closeView = (ImageView) AdViewBinder.findView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 165)));
        forwardView = (ImageView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(XorCipher.decodeXor(new byte[]{}, 250)), ClickAreaType.TYPE_FORWARD);
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(admarkView, getBannerViewClickListener());
        bindClick(forwardView, getBannerViewClickListener());

        // The close view is the only one that calls onActionClick instead of onBannerClick, and it
        // sends no touch metrics.
        bindClick(closeView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onActionClick();
                }
            }
        });
    }

    private boolean isTemplateOne() {
        // Templates one to three compare resolved layout ids with templateType, whereas template
        // four compares the raw template type string from adInfo.
        return templateType == IdResolver.getLayoutId(XorCipher.decodeXor(new byte[]{}, 250));
    }

    private boolean isTemplateTwo() {
        return templateType == IdResolver.getLayoutId(XorCipher.decodeXor(new byte[]{}, 203));
    }

    /**
     * Returns null until setAdInfo has run or if the template lacks this view.
     */
    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    private boolean isTemplateThree() {
        return templateType == IdResolver.getLayoutId(XorCipher.decodeXor(new byte[]{}, 2));
    }

    private boolean isTemplateFour() {
        String bannerTemplateType = adInfo.getTemplateType();
        return bannerTemplateType.equals(StringDecryptor.decrypt2(new byte[]{}, 109));
    }

    public void notifyDismiss() {
        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 73));
        if (viewListener != null) {
            viewListener.onDismiss();
        }
    }

    public void notifyShown() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 37), XorCipher.decodeXor(new byte[]{}, 96));
        setVisibility(View.VISIBLE);
        if (viewListener != null) {
            viewListener.onShown(this);
        }
    }

    private void bindButton() {
        // This looks the button up again by its own id rather than reusing buttonView, then
        // applies the banner text, click listener and pulse effect.
        TextView gdtDownButton = (TextView) AdViewBinder.findClickableView(contentRoot, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 35)), ClickAreaType.TYPE_BUTTON);
        if (gdtDownButton != null) {
            gdtDownButton.setText(adInfo.getBannerText());
            gdtDownButton.setOnClickListener(getBannerViewClickListener());
            AdViewBinder.startPulse(gdtDownButton);
        }
    }

    /**
     * 记录触摸信息。按下时记录坐标，抬起时记录坐标与视图尺寸，符合点击条件时再记录视图在屏幕上的位置。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The event is only observed: returning the superclass result leaves interception to
        // FrameLayout, so children still get their clicks. Coordinates are relative to this view.
        // For example, with a slop of 24, down at (100, 50) and up at (110, 55) after a short
        // press, the moves of 10 and 5 both pass, so the screen position is stored.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            // Down x and y go into adType and duration; up x and y go into adCount and sortIndex;
            // the width and height go into retryCount and position.
            touchInfo = new AdMetrics();
            touchInfo.adType = (int) event.getX();
            touchInfo.duration = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.adCount = (int) event.getX();
            touchInfo.sortIndex = (int) event.getY();
            touchInfo.retryCount = getWidth();
            touchInfo.position = getHeight();

            float x_move = Math.abs(touchInfo.adCount - touchInfo.adType);
            float y_move = Math.abs(touchInfo.sortIndex - touchInfo.duration);
            // If ACTION_UP arrives without a prior down, pressTime is 0, the interval is huge and
            // no screen position is recorded.
            float interval = Math.abs(System.currentTimeMillis() - pressTime);

            // Only a short press with little movement counts as a tap; otherwise loadState and
            // priority keep the values the fresh AdMetrics started with.
            if (x_move < touchSlop && y_move < touchSlop && interval < ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                touchInfo.loadState = location[0];
                touchInfo.priority = location[1];
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // The ad's template type string is resolved into a layout id, and that id is both inflated
        // and used by the template checks.
        templateType = IdResolver.getLayoutId(adInfo.getTemplateType());

        contentRoot = (ViewGroup) AdViewBinder.inflate(context, templateType, this);

        initViews();
        String imagePath = adInfo.getImgLocalPath();
        // The dismiss callback fires synchronously here, so the listener has to be set before
        // setAdInfo or the event is lost.
        if (TextUtils.isEmpty(imagePath)) {
            notifyDismiss();
            return;
        }

        setImage(imagePath);
    }

    public void setViewListener(BannerListener bannerListener) {
        this.viewListener = bannerListener;
    }

    /**
     * onShown is called after the image is applied, onDismiss when the ad has no local image path,
     * and onBannerClick for picture, summary, button, root, ad mark and forward clicks.
     */
    public interface BannerListener {
        void onActionClick();

        void onBannerClick(View view, AdMetrics touchInfo);

        /**
         * callback when banner is dismissed.
         */
        void onDismiss();


        void onShown(BannerAdView bannerAdView);
    }
}
