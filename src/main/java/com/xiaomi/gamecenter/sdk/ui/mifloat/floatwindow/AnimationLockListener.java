/*
 * Locks a floating view for the length of an animation and unlocks it when the animation ends. At
 * the start the view is marked as animating, its status is set to DISABLE, and it stops being
 * enabled or clickable. At the end it is enabled again, marked as not animating and set back to
 * NORMAL. Its float listener is then asked to schedule a hide, and its background is cleared.
 * Start and end must come in pairs, because only the end callback undoes the lock.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class AnimationLockListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public AnimationLockListener(MiFloatView miFloatView) {
        this.floatView = miFloatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        MiFloatView.STATUS status;
        // When the redirect reports the call as supported, the method returns at once and none of
        // the locking below runs.
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1311, new Class[]{Animation.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i(MiFloatView.getLogTag(), XorCipher.decodeXor(new byte[]{}, 146));
        // FloatViewClickListener reads this animating flag to ignore taps while the animation
        // runs.
        MiFloatView.setAnimating(this.floatView, true);
        MiFloatView miFloatView = this.floatView;
        status = MiFloatView.STATUS.DISABLE;
        miFloatView.status = status;
        this.floatView.setEnabled(false);
        this.floatView.setClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MiFloatView.STATUS status;
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1312, new Class[]{Animation.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i(MiFloatView.getLogTag(), XorCipher.decodeXor(new byte[]{}, 99));
        this.floatView.setEnabled(true);
        MiFloatView.setAnimating(this.floatView, false);
        MiFloatView miFloatView = this.floatView;
        status = MiFloatView.STATUS.NORMAL;
        miFloatView.status = status;
        // The float listener is used here without a null check, so one must already be set on the
        // view before this animation ends.
        MiFloatView.getFloatListener(this.floatView).scheduleHide();
        // A color of 0 is fully transparent, so this removes any background color the view had.
        this.floatView.setBackgroundColor(0);
    }
}
