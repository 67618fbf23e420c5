/*
 * A NativeFeedView that fills its FrameLayout parent and is centred; its params match those of the
 * splash and video views.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A native ad of a group template.
public class NativeGroupView extends NativeFeedView {
    public NativeGroupView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
