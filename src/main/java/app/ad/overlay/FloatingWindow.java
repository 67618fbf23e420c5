/*
 * Adds a view to the decor view of its context's activity, at full width and content height,
 * pinned to the top. It removes the view again after the given delay.
 */
package app.ad.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// A view floated over the top of the window of the activity it was made for, for a given time.
public final class FloatingWindow {
    private final View view;
    private final long duration;

    private FloatingWindow(View view, long duration) {
        this.view = view;
        this.duration = duration;
    }

    public static FloatingWindow create(View view, long duration) {
        return new FloatingWindow(view, duration);
    }

    public void show() {
        // The view's context must be an Activity, or this cast throws.
        ViewGroup decor = (ViewGroup) ((Activity) view.getContext()).getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The timed removal goes through remove's parent check, so a view already taken down
        // earlier is left alone.
        view.postDelayed(this::remove, duration);
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
