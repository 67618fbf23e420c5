/*
 * A NativeFeedView whose only change is its layer params: full width, the height of its content,
 * pinned to the bottom of a FrameLayout parent.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A native ad as a banner at the bottom.
public class NativeBannerView extends NativeFeedView {
    public NativeBannerView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
