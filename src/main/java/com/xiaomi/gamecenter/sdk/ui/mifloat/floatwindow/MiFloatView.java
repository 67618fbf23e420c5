package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ex.qqdzz.mi.R;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.AndroidBug54971Workaround;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils;

/**
 * The float: the platform's icon over the game, with a red point when there is news. The user drags it and clicks it;
 * docked, it sits half past the side edge it is nearer to.
 */
public class MiFloatView extends FrameLayout {
    public enum STATUS {
        NORMAL, DISABLE, LEFT_HIDE, RIGHT_HIDE, NOTHING_CAN_DO
    }

    private static final String TAG = "MiFloatView";
    private static final int SIZE_DP = 48;
    private static final long SLIDE_MS = 300L;

    public STATUS status = STATUS.NORMAL;
    final View redPoint;
    private final FloatBounds bounds;
    private final ImageView iconView;
    private final int size;
    private final int touchSlop;
    private FloatStateListener floatListener;
    private boolean animating;
    private boolean dragging;
    private int floatX;
    private int floatY;
    private float downX;
    private float downY;
    private int downFloatX;
    private int downFloatY;

    /** A float of the platform's size within the given bounds, which its manager keeps up to date. */
    public MiFloatView(Context context, FloatBounds bounds) {
        super(context);
        this.bounds = bounds;
        size = (int) (SIZE_DP * ScreenUtils.density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.mifloat_icon);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        redPoint = new View(context);
        redPoint.setBackgroundResource(R.color.mifloat_red_point);
        redPoint.setVisibility(GONE);
        addView(redPoint, new LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
        setLayoutParams(new LayoutParams(size, size));
        setOnClickListener(new FloatViewClickListener(this));
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void setAnimating(MiFloatView view, boolean animating) {
        view.animating = animating;
    }

    public static boolean isAnimating(MiFloatView view) {
        return view.animating;
    }

    public static FloatStateListener getFloatListener(MiFloatView view) {
        return view.floatListener;
    }

    public static ImageView getIconView(MiFloatView view) {
        return view.iconView;
    }

    /** The float doesn't follow the soft keyboard here: no one listens for it. */
    public static AndroidBug54971Workaround.KeyboardListener getKeyboardListener(MiFloatView view) {
        return null;
    }

    void setFloatListener(FloatStateListener listener) {
        floatListener = listener;
    }

    void showRedPoint(boolean shown) {
        redPoint.setVisibility(shown ? VISIBLE : GONE);
    }

    boolean isDragging() {
        return dragging;
    }

    public int getFloatX() {
        return floatX;
    }

    public int getFloatY() {
        return floatY;
    }

    public int getFloatWidth() {
        return size;
    }

    public int getFloatHeight() {
        return size;
    }

    public boolean isOnLeft() {
        return floatX + size / 2 < bounds.width / 2;
    }

    public boolean isOnRightSide() {
        return !isOnLeft();
    }

    /** Moves the float: below the status bar, above the bottom, at most half past a side edge. */
    public void updatePosition(int x, int y) {
        floatX = Math.max(-size / 2, Math.min(x, bounds.width - size / 2));
        floatY = Math.max(ScreenUtils.statusBarHeight, Math.min(y, bounds.height - size));
        updateLayout();
    }

    /** Lays the float out at its place. */
    public void updateLayout() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.leftMargin = floatX;
        params.topMargin = floatY;
        setLayoutParams(params);
    }

    public void stopAnimation() {
        clearAnimation();
        animating = false;
    }

    /** Back to the normal state, usable. */
    public void resetState() {
        stopAnimation();
        status = STATUS.NORMAL;
        setEnabled(true);
        setClickable(true);
    }

    /** A docked float comes into full sight at once; a float the user may not touch stays so. */
    public void refreshState() {
        if (status == STATUS.LEFT_HIDE || status == STATUS.RIGHT_HIDE) {
            stopAnimation();
            updatePosition(visibleX(), floatY);
            status = STATUS.NORMAL;
        }
        setEnabled(status != STATUS.NOTHING_CAN_DO);
    }

    /** Slides into full sight where it is. */
    public void restore() {
        slide(visibleX(), new ResetAnimationListener(this));
    }

    void hideToLeft() {
        slide(-size / 2, new LeftHideAnimationListener(this));
    }

    void hideToRight() {
        slide(bounds.width - size / 2, new RightHideAnimationListener(this));
    }

    /** Slides out of the left edge; the float takes no touch until it is out. */
    public void expandFromLeft() {
        slide(0, new AnimationLockListener(this));
    }

    public void expandFromRight() {
        slide(bounds.width - size, new AnimationLockListener(this));
    }

    private int visibleX() {
        return Math.max(0, Math.min(floatX, bounds.width - size));
    }

    private void slide(int toX, Animation.AnimationListener listener) {
        int fromX = floatX;
        updatePosition(toX, floatY);
        Animation animation = new TranslateAnimation(fromX - floatX, 0, 0, 0);
        animation.setDuration(SLIDE_MS);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    /** A drag moves the float and reports where it was let go; a touch that doesn't move is a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downFloatX = floatX;
                downFloatY = floatY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (!dragging && !animating && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    stopAnimation();
                    status = STATUS.NORMAL;
                }
                if (dragging) {
                    updatePosition(downFloatX + dx, downFloatY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (floatListener != null) {
                    dragging = false;
                    floatListener.updatePosition(floatX, floatY);
                    floatListener.onPermissionChecked();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
