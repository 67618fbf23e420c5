/*
 * Abstract base for reward template layouts whose main behaviour is setScreenOrientation. After
 * the superclass handling it repositions three groups: the bottom content panel, the container
 * around the five-elements view, and the volume and skip-countdown buttons. The bottom content
 * panel gets its width, bottom margin and background drawable. The container around the
 * five-elements view gets its height and side margins. The volume and skip-countdown buttons get
 * their top margin. Dimensions are written as dp halves (for example 29/2 = 14.5 dp) and converted
 * with DeviceInfo.dpToPx. Subclasses supply the view getters, and getHandGuideView returns null
 * here.
 */
package ad.template.reward;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.reward.view.EndPageView;
import ad.support.IdResolver;
import ad.support.DeviceInfo;
import app.crypto.StringDecryptor;

import java.util.Arrays;
import java.util.List;

public abstract class RewardTemplateLayout extends BaseTemplateView {

    public RewardTemplateLayout(Context context) {
        super(context);
    }

    public RewardTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // BaseTemplateView's orientation handling runs first, and the code below then sets the
        // layout of the views it names.
        super.setScreenOrientation(screenOrientation);
        ViewGroup contentView = getBottomContentView();
        if (contentView != null) {
            // The cast requires the content view's parent to be a RelativeLayout; params of
            // another type would throw ClassCastException.
            RelativeLayout.LayoutParams contentLayoutParams =
                    (RelativeLayout.LayoutParams) contentView.getLayoutParams();;
            if (contentLayoutParams == null) {
                // Fallback used when the view has no params yet; its width is overwritten just
                // below in either orientation.
                contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            final Drawable drawable;
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait width is the screen width minus a 14.5 dp inset on each side; with a
                // 1080 px screen at density 3 each inset is about 43.5 px, leaving about 993 px.
                contentLayoutParams.width = DeviceInfo.getScreenWidth(getContext()) -  DeviceInfo.dpToPx(getContext(), 29.f / 2) * 2;
                contentLayoutParams.bottomMargin = DeviceInfo.dpToPx(getContext(), 101.8f / 2);
                // The portrait and landscape branches resolve different drawable resources by name
                // through IdResolver, so the panel background changes with orientation.
                drawable = getResources().getDrawable(IdResolver.getDrawableId(StringDecryptor.decrypt2(new byte[]{}, 42)));
            } else {
                // Landscape uses a fixed 436.4 dp width regardless of screen size and a smaller
                // 16.7 dp bottom margin instead of 50.9 dp.
                contentLayoutParams.width = DeviceInfo.dpToPx(getContext(), 436.4f);
                contentLayoutParams.bottomMargin = DeviceInfo.dpToPx(getContext(), 33.4f / 2);
                drawable = getResources().getDrawable(IdResolver.getDrawableId(StringDecryptor.decrypt2(new byte[]{}, 183)));
            }
            contentView.setLayoutParams(contentLayoutParams);
            // The background is set in both branches, so each orientation change replaces the
            // previous drawable.
            contentView.setBackground(drawable);
        }
        LinearLayout elementsView = getFiveElementsView();
        if (elementsView != null) {
            // Sizing is applied to the five-elements view's parent, not the view itself; that
            // parent must exist and sit in a RelativeLayout for the cast to hold.
            ViewGroup elementsParent = (ViewGroup) elementsView.getParent();
            RelativeLayout.LayoutParams elementsLayoutParams =
                    (RelativeLayout.LayoutParams) elementsParent.getLayoutParams();
            if (elementsLayoutParams == null) {
                elementsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait gives 41.45 dp height with 14.5 dp side margins, matching the bottom
                // panel inset; landscape uses 29.1 dp with 21.8 dp margins.
                elementsLayoutParams.height = DeviceInfo.dpToPx(getContext(), 82.9f / 2);
                elementsLayoutParams.leftMargin = DeviceInfo.dpToPx(getContext(), 29.f / 2);
                elementsLayoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 29.f / 2);
            } else {
                elementsLayoutParams.height = DeviceInfo.dpToPx(getContext(), 58.2f / 2);
                elementsLayoutParams.leftMargin = DeviceInfo.dpToPx(getContext(), 43.6f / 2);
                elementsLayoutParams.rightMargin = DeviceInfo.dpToPx(getContext(), 43.6f / 2);
            }
            elementsParent.setLayoutParams(elementsLayoutParams);
        }
        // Arrays.asList accepts null elements, so a getter returning null is simply skipped by the
        // loop below.
        List<View> marginViews = Arrays.asList(getVolumeBtnView(), getSkipCountDownView());
        for (int i = 0; i < marginViews.size(); i++) {
            View view = marginViews.get(i);
            if (view == null) {
                continue;
            }
            RelativeLayout.LayoutParams viewLayoutParams =
                    (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (viewLayoutParams == null) {
                // A fresh fallback is full width, and only its top margin is set afterwards.
                viewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
                // Top margin is 29.8 dp in portrait and 21.8 dp in landscape for both views.
                viewLayoutParams.topMargin = DeviceInfo.dpToPx(getContext(), 59.6f / 2);
            } else {
                viewLayoutParams.topMargin = DeviceInfo.dpToPx(getContext(), 43.6f / 2);
            }
            view.setLayoutParams(viewLayoutParams);
        }
    }

    @Override
    public abstract ViewGroup getMainPageView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract TextView getDspView();

    /**
     * This template has no hand guide, so callers get null.
     */
    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    @Override
    public abstract EndPageView getEndPageView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

}
