/*
 * Declares the widgets of a reward ad's main template page, covering the video player with its
 * progress bar, volume button and skip countdown, plus the ad's text, icon and guide views.
 * getEndPageView ties it to the end page interface, so one implementation gives access to both the
 * playing page and the page shown afterwards; as with the end page, the orientation setter is the
 * only member that takes an argument.
 */
package ad.reward.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ad.template.reward.TemplateVideoView;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface RewardTemplateView {
    EventRecordRelativeLayout getAdContainer();

    RelativeLayout getAnimView();

    int getAppIconRoundingRadius();

    ViewFlipper getAppIconView();

    MimoTemplateAppInfoView getAppInfoView();

    ViewGroup getBottomContentView();

    TextView getBrandView();

    TextView getDownloadView();

    TextView getDspView();

    /**
     * Links to the separate end page, whose views are reached through its own interface rather
     * than listed here.
     */
    EndPageView getEndPageView();

    MimoTemplateFiveElementsView getFiveElementsView();

    HandGuideBtn getHandGuideView();

    FrameLayout getImageVideoContainer();

    ViewGroup getMainPageView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateScoreView getScoreView();

    RewardSkipCountDownView getSkipCountDownView();

    TextView getSummaryView();

    ProgressBar getVideoProgressView();

    /**
     * Returns the template's own video view type, not a platform VideoView.
     */
    TemplateVideoView getVideoView();

    ImageView getVolumeBtnView();

    /**
     * The orientation comes as a bare int, the same form the end page's setter takes.
     */
    void setScreenOrientation(int i);
}
