/*
 * Builds the ad's views in createViews: a content frame filling the view and a button bar in the
 * top end corner, each given a generated id. A ViewAligner over this view is kept in the base's
 * pendingCallback field; its getView puts the content behind and the bar in front. Content arrives
 * through addCenteredView or addBitmapView, and each call replaces what the frame held. Subclasses
 * change only layoutParams.
 */
package app.splash.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ad.feed.FeedAdHolder;
import adsdk.ads.core.feed.view.BannerAdView;
import app.splash.core.view.align.ViewAligner;

// A native ad in the feed: its image or rendered view, with a close button in the top corner.
public class NativeFeedView extends BannerAdView {
    public FrameLayout content;
    public LinearLayout buttonBar;

    public NativeFeedView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    // The view's size in its layer.
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public void createViews() {
        content = new FrameLayout(getContext());
        // The aligner looks the frame and the bar up by these generated ids; without them,
        // findViewById would not find either view.
        content.setId(View.generateViewId());
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buttonBar = new LinearLayout(getContext());
        buttonBar.setId(View.generateViewId());
        addView(buttonBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        fillButtonBar(buttonBar);
        showLogo.add(content);
        ViewAligner aligner = new ViewAligner(this);
        aligner.setContentViewId(content.getId());
        aligner.setButtonBarId(buttonBar.getId());
        pendingCallback = aligner;
        // The params are set last, after the children are added, and come from the overridable
        // layoutParams.
        setLayoutParams(layoutParams());
    }

    @Override
    public void addCenteredView(View view) {
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void addBitmapView(Bitmap bitmap) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        addCenteredView(image);
    }
}
