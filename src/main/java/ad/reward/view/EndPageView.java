/*
 * Declares the widgets and settings of a reward ad end page, so code that binds ad data can reach
 * each view without knowing the layout behind it; setScreenOrientation is the only member that
 * takes an argument, and all the rest are getters.
 */
package ad.reward.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

public interface EndPageView {
    EventRecordRelativeLayout getAdContainer();

    /**
     * A plain int radius rather than a view, unlike the other getters here.
     */
    int getAppIconRoundingRadius();

    ViewFlipper getAppIconView();

    TextView getBrandView();

    ImageView getCloseBtnView();

    ViewGroup getContentInfoView();

    TextView getDownloadView();

    TextView getDspView();

    MimoTemplateMarkView getMarkView();

    MimoTemplatePagerIndicatorView getPagerIndicatorView();

    RecyclerView getRecyclerView();

    MimoTemplateScoreView getScoreView();

    TextView getSummaryView();

    ImageView getVideoBackgroundView();

    /**
     * The orientation comes as a bare int; this interface fixes no set of accepted values.
     */
    void setScreenOrientation(int i);
}
