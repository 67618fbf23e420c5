/*
 * Gives the code that fills an interstitial template typed access to the views of one inflated
 * layout. The views fall into groups: the root and the event-recording ad container, the app-info
 * and text area, the image or video area with its playback controls, and the close and
 * skip-countdown controls. Callers read the views through these getters and set the orientation
 * through the one setter.
 */
package ad.interstitial.template;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.template.video.TemplateVideoView;

// The views of an interstitial template (VideoTemplateLayout).
public interface InterstitialTemplateView {
    ViewGroup get();

    EventRecordRelativeLayout getAdContainer();

    ViewFlipper getAppIconView();

    /**
     * The rounding radius is a plain int for whoever draws the app icon; the interface fixes no
     * unit for it.
     */
    int getAppIconRoundingRadius();

    ProgressBar getVideoProgressView();

    ViewGroup getBottomContentView();

    TextView getBrandView();

    MimoTemplateAppInfoView getAppInfoView();

    TextView getDspView();

    TextView getSummaryView();

    TextView getDownloadView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateScoreView getScoreView();

    MimoTemplateFiveElementsView getFiveElementsView();

    ImageView getCloseBtnView();

    FrameLayout getImageVideoContainer();

    /**
     * The video view is this program's own TemplateVideoView, unlike the SDK view types around it.
     */
    TemplateVideoView getVideoView();

    ImageView getImageView();

    ImageView getVideoBackgroundView();

    ImageView getVolumeBtnView();

    InterstitialSkipCountDownView getSkipCountDownView();

    void setScreenOrientation(int orientation);
}
