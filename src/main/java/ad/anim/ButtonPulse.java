/*
 * Drives one scale animator on one target view, and replaces the previous animator on every start.
 */
package ad.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

// Makes an ad's action button breathe (grow a little and back), once or until cancelled.
public class ButtonPulse {
    public final boolean once;
    public View target;
    public ObjectAnimator animator;

    public ButtonPulse(boolean once) {
        this.once = once;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    /**
     * Does nothing without a target. Otherwise it cancels any running animator first, so two
     * animators never scale the same view, then scales X and Y from 1 to 1.08 and back over 800
     * ms, once or forever.
     */
    public void start() {
        if (target == null) {
            return;
        }
        cancel();
        animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f));
        animator.setDuration(800);
        animator.setRepeatCount(once ? 0 : ValueAnimator.INFINITE);
        animator.start();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * The animator reference is also dropped, so isRunning reports false afterwards.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
