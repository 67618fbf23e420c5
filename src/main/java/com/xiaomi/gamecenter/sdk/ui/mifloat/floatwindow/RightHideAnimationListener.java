/*
 * Tracks the floating view's status during a right-hide animation. The status becomes RIGHT_HIDE
 * when the animation starts. When the animation ends, the icon view's image is replaced with a
 * drawable looked up by name, but only if the icon is visible at that moment, and a log message is
 * written.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.XorCipher;

public class RightHideAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public RightHideAnimationListener(MiFloatView miFloatView) {
        this.floatView = miFloatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        MiFloatView.STATUS status;
        status = MiFloatView.STATUS.RIGHT_HIDE;
        // This start callback has no redirect check, unlike the end callback, so it runs on every
        // animation start.
        this.floatView.status = status;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1305, new Class[]{Animation.class}, Void.TYPE).isSupported) {
            return;
        }
        // 0 is View.VISIBLE, so an icon that is INVISIBLE or GONE keeps its current image.
        if (MiFloatView.getIconView(this.floatView).getVisibility() == 0) {
            MiFloatView.getIconView(this.floatView).setImageResource(ResourceUtils.getDrawableId(this.floatView.getContext(), XorCipher.decodeXor(new byte[]{}, 122)));
        }
        Logger.d(MiFloatView.getLogTag(), XorCipher.decodeXor(new byte[]{}, 48));
    }
}
