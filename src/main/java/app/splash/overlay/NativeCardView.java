/*
 * A NativeFeedView sized to its content in both directions and centred in a FrameLayout parent;
 * nothing else differs from the base view.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A native ad as a card in the middle.
public class NativeCardView extends NativeFeedView {
    public NativeCardView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
