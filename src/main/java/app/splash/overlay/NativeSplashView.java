/*
 * A NativeFeedView made to fill its FrameLayout parent, centred; these layout params are its only
 * difference from the base.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A full-screen splash native ad.
public class NativeSplashView extends NativeFeedView {
    public NativeSplashView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
