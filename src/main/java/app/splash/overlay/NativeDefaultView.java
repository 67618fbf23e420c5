/*
 * A NativeFeedView whose params equal the base's own defaults: full width, content height,
 * centred. It adds no behaviour of its own.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ad.feed.FeedAdHolder;

// A native ad in its plain form.
public class NativeDefaultView extends NativeFeedView {
    public NativeDefaultView(Context context, FeedAdHolder holder) {
        super(context, holder);
    }

    @Override
    public FrameLayout.LayoutParams layoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
