package ad.support;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import ad.anim.ButtonPulse;

// Inflates the ad layouts and finds their views; a view that takes clicks keeps its click area as its tag.
public final class AdViewBinder {

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    // A view made from a layout of its own, taking clicks in the given area.
    public static View createView(Context context, int layoutId, ClickAreaType area) {
        View view = inflate(context, layoutId);
        view.setTag(area.getTag());
        return view;
    }

    public static View findView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static View findClickableView(View root, int id, ClickAreaType area) {
        View view = findView(root, id);
        if (view != null) {
            view.setTag(area.getTag());
        }
        return view;
    }

    public static ClickAreaType getClickAreaType(View view) {
        Object tag = view == null ? null : view.getTag();
        return ClickAreaType.typeOf(tag instanceof String ? (String) tag : null);
    }

    // Whether at least the given share of the view's area is on screen.
    public static boolean isVisibleEnough(View view, double share) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        return (double) visible.width() * visible.height() >= share * view.getWidth() * view.getHeight();
    }

    // Draws the eye to an action button: it grows a little and back, once.
    public static void startPulse(View view) {
        ButtonPulse pulse = new ButtonPulse(true);
        pulse.setTarget(view);
        pulse.start();
    }

    // The action button's text style.
    public static void applyActionStyle(TextView button) {
        if (button != null) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setAllCaps(false);
        }
    }
}
