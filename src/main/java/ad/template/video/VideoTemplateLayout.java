/*
 * Abstract base for interstitial template layouts. After inflation it rounds the ad container and
 * app icon, resizes the media container to a fixed aspect ratio on every measure, and lazily
 * places a TemplateVideoView or an ImageView inside that container. setScreenOrientation records
 * the orientation, sets the ad container width from the subclass's portrait or landscape width,
 * and switches the background image between filling height and width. getVideoView and
 * getImageView each clear the container before adding their own view, so the container holds one
 * of them at a time while both stay cached in their fields.
 */
package ad.template.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.interstitial.template.InterstitialTemplateView;
import ad.support.IdResolver;
import ad.support.RoundOutlineProvider;
import ad.support.DeviceInfo;
import app.crypto.StringDecryptor;

public abstract class VideoTemplateLayout extends RelativeLayout implements InterstitialTemplateView {

    /**
     * Stays 0 (ORIENTATION_UNDEFINED) until setScreenOrientation runs; getVideoView hands this
     * value to a newly created video view, so setting it first gives the video background the
     * right shape.
     */
    public int screenOrientation;

    public TemplateVideoView videoView;
    public ImageView imageView;

    public VideoTemplateLayout(Context context) {
        super(context);
    }

    public VideoTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // outline 裁剪圆角需要 API 21
        if (Build.VERSION.SDK_INT >= 21) {
            // The ad container gets a fixed 6.54 dp corner radius and the icon uses
            // getAppIconRoundingRadius; both need the API 21 outline calls.
            roundAdContainer();
            roundAppIcon();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the superclass measure so the container's measured width from this pass is
        // available for the ratio calculation.
        adjustImageVideoSize();
    }

    public abstract void initViews();

    /**
     * 是否宽幅模板
     */
    public boolean isWideRatio() {
        // Default is the landscape 16:9 ratio; a subclass returning true switches the container to
        // a tall 9:16 shape.
        return false;
    }

    /**
     * 根据宽高比设置 imageVideo 容器的尺寸
     */
    public void adjustImageVideoSize() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageVideoContainer.getLayoutParams();
        if (layoutParams == null) {
            // LayoutParams here is RelativeLayout.LayoutParams, since this class extends
            // RelativeLayout; the width and height are overwritten below.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // 宽度填满容器，高度按 16:9 或 9:16 比例计算
        int parentWidth = imageVideoContainer.getMeasuredWidth();
        int width, height;
        boolean isWalletRatio = isWideRatio();
        // With a 900 px measured width the tall ratio gives 900*16/9 = 1600 px and the default
        // gives 900*9/16 = 506 px, since integer division drops the .25; a width of 0 before the
        // first measure yields height 0.
        if (isWalletRatio) {
            width = parentWidth;
            height = parentWidth * 16 / 9;
        } else {
            width = parentWidth;
            height = parentWidth * 9 / 16;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        imageVideoContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置图标圆角
     */
    public void roundAppIcon() {
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            appIconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
    }

    /**
     * 设置广告内容部分圆角
     */
    public void roundAdContainer() {
        ViewGroup adContainer = getAdContainer();
        if (adContainer != null) {
            // 6.54 dp radius; setClipToOutline makes every child draw inside the rounded shape.
            adContainer.setOutlineProvider(new RoundOutlineProvider(DeviceInfo.dpToPx(getContext(), 6.54f)));
            adContainer.setClipToOutline(true);
        }
    }

    @Override
    public ViewGroup get() {
        return this;
    }

    @Override
    public abstract EventRecordRelativeLayout getAdContainer();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public int getAppIconRoundingRadius() {
        // Converts 13.1 dp, smaller than the 15.3 dp used by the end page; at density 3.0 that is
        // about 39 px.
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public TemplateVideoView getVideoView() {
        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        // The video view is created once and cached; later calls return the same instance.
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            // Orientation is applied only at creation, using whatever setScreenOrientation last
            // stored.
            videoView.applyOrientation(getScreenOrientation());
            // 将videoView添加到模板容器中
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public ImageView getImageView() {

        FrameLayout imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tags the image, under a resolved view id key, with the picture click area tag so
            // clicks on it are attributed as picture clicks.
            imageView.setTag(
                    IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 35)),
                    ClickAreaType.TYPE_PICTURE.getTag());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(imageView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        }
        return imageView;
    }

    @Override
    public abstract ImageView getVideoBackgroundView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract InterstitialSkipCountDownView getSkipCountDownView();

    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        // The orientation is stored before this check, so getScreenOrientation is current even
        // when there is no ad container.
        ViewGroup adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only the width changes with orientation; the subclass value is assigned directly to
            // LayoutParams.width and so is in pixels or a MATCH_PARENT or WRAP_CONTENT constant.
            layoutParams.width = getPortraitAdContainerWidth();
        } else {
            layoutParams.width = getLandscapeAdContainerWidth();
        }
        adContainer.setLayoutParams(layoutParams);
        ImageView backgroundView = getVideoBackgroundView();
        if (backgroundView != null) {
            ViewGroup.LayoutParams backgroundLayoutParams = backgroundView.getLayoutParams();
            // Same rule as TemplateVideoView: in landscape the background fills the height,
            // otherwise it fills the width.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                backgroundLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                backgroundLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                backgroundLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                backgroundLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            backgroundView.setLayoutParams(backgroundLayoutParams);
        }
    }

    /**
     * 竖版下的广告内容部分宽度
     *
     * @return 宽度
     */
    public abstract int getPortraitAdContainerWidth();

    /**
     * 横版下的广告内容部分宽度
     *
     * @return 宽度
     */
    public abstract int getLandscapeAdContainerWidth();

}
