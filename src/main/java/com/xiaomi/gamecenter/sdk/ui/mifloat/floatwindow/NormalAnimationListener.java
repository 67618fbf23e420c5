/*
 * Tracks the floating view's status during an animation back to normal. The status is set to
 * NORMAL when the animation starts rather than when it ends, so code that reads it mid-animation
 * already sees NORMAL. The end callback only writes a log message.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.animation.Animation;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class NormalAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public NormalAnimationListener(MiFloatView miFloatView) {
        this.floatView = miFloatView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        MiFloatView.STATUS status;
        // This start callback has no redirect check, unlike the end callback, so it runs on every
        // animation start.
        status = MiFloatView.STATUS.NORMAL;
        this.floatView.status = status;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1306, new Class[]{Animation.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i(MiFloatView.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 146));
    }
}
