/*
 * Abstract base for an end-page layout that hands its child views to callers through the
 * EndPageView getters and adjusts itself when the screen orientation changes. After inflation it
 * calls the subclass's initViews, then on API 21 and above clips the app icon to a rounded outline
 * sized by getAppIconRoundingRadius. setScreenOrientation stores the orientation for
 * getOrientation and resizes the video background image. It fills the height in landscape and the
 * width otherwise. Subclasses supply every view getter, and a null result makes the shown methods
 * skip that view.
 */
package ad.template.reward;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.reward.view.EndPageView;
import ad.support.RoundOutlineProvider;
import ad.support.DeviceInfo;

public abstract class PagerTemplateLayout extends EventRecordRelativeLayout implements EndPageView {

    /**
     * Holds the last value passed to setScreenOrientation and stays 0, which equals
     * Configuration.ORIENTATION_UNDEFINED, until that call.
     */
    public int orientation;

    public PagerTemplateLayout(Context context) {
        super(context);
    }

    public PagerTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs before roundAppIcon so that any views the subclass looks up there are
        // already available when getAppIconView is asked for the icon.
        initViews();
        // setOutlineProvider and setClipToOutline exist only from API 21, so older devices keep
        // square icon corners.
        if (Build.VERSION.SDK_INT >= 21) {
            roundAppIcon();
        }
    }

    public abstract void initViews();

    /**
     * 设置图标圆角
     */
    public void roundAppIcon() {
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            // The outline alone only shapes shadows; setClipToOutline makes drawing clip to it,
            // which produces the rounded corners.
            appIconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // The layout itself serves as the ad container returned to EndPageView callers.
        return this;
    }

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public int getAppIconRoundingRadius() {
        // Converts 15.3 dp to pixels for the current density; at density 3.0 that is about 46 px.
        return DeviceInfo.dpToPx(getContext(), 15.3f);
    }

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract ImageView getCloseBtnView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract ViewGroup getContentInfoView();

    @Override
    public abstract RecyclerView getRecyclerView();

    @Override
    public abstract MimoTemplatePagerIndicatorView getPagerIndicatorView();

    @Override
    public abstract ImageView getVideoBackgroundView();

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        ImageView backgroundView = getVideoBackgroundView();
        if (backgroundView != null) {
            ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
            // In landscape the background fills the height and takes its width from content;
            // otherwise it fills the width and takes its height from content.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            // Reassigning the params is what requests a new layout pass; changing the fields alone
            // would not relayout the view.
            backgroundView.setLayoutParams(layoutParams);
        }
    }

}
