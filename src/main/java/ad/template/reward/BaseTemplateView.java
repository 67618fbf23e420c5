/*
 * Serves as the abstract base for reward video ad layouts. Subclasses supply each child view
 * through the abstract getters, and this class adds the shared behaviour on top of them. After
 * inflation, onFinishInflate runs initViews and then rounds the app icon on API 21 and later.
 * getVideoView creates the video view on first use and places it in the container from
 * getImageVideoContainer, so that container must be resolvable by then.
 */
package ad.template.reward;

import android.content.Context;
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

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.reward.view.EndPageView;
import ad.reward.view.RewardTemplateView;
import ad.support.DeviceInfo;
import ad.support.RoundOutlineProvider;

/**
 * 激励视频模板布局
 */
public abstract class BaseTemplateView extends EventRecordRelativeLayout implements RewardTemplateView {

    /**
     * Created lazily by getVideoView and reused afterwards; it is null until the first call.
     */
    public TemplateVideoView videoView;
    /**
     * Stores the value setScreenOrientation last received and is 0 until then; this class only
     * stores it.
     */
    public int orientation;

    public BaseTemplateView(Context context) {
        super(context);
    }

    public BaseTemplateView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BaseTemplateView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public abstract void initViews();

    @Override
    public TemplateVideoView getVideoView() {
        // The view is created only once, so later calls return the same instance even if the
        // container getter would now return a different view.
        if (videoView == null) {
            videoView = new TemplateVideoView(getContext());
            FrameLayout videoContainer = getImageVideoContainer();
            // If the subclass returns no container, the video view is still created and returned
            // but has no parent.
            if (videoContainer != null) {
                // Clears earlier content so the video fills the container alone, centered at full
                // size.
                videoContainer.removeAllViews();
                videoContainer.addView(videoView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER));
            }
        }
        return videoView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs first so that the views it resolves are available to getAppIconView
        // inside applyIconClipping.
        initViews();
        // Outline providers and setClipToOutline need API 21, so older devices keep an unclipped
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyIconClipping();
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void applyIconClipping() {
        ViewFlipper iconView = getAppIconView();
        if (iconView != null) {
            iconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            iconView.setClipToOutline(true);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract HandGuideBtn getHandGuideView();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public int getAppIconRoundingRadius() {
        // The fixed 13.1 dp radius is converted to pixels for the current screen density.
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public abstract ViewGroup getMainPageView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract EndPageView getEndPageView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // The template itself is the event-recording container handed to callers.
        return this;
    }
}
