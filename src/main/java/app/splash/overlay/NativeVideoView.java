/*
 * A NativeFeedView that fills its FrameLayout parent, centred; apart from those params it inherits
 * all behaviour unchanged.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A full-screen video native ad.
public class NativeVideoView extends NativeFeedView {
    public NativeVideoView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
