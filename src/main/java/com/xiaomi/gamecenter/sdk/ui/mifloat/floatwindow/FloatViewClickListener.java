/*
 * Turns a tap on the floating view into a call to toggleFloat on the view's float listener. The
 * tap is ignored while the view is marked as animating (AnimationLockListener sets that flag),
 * while its status is NOTHING_CAN_DO, or while no float listener is attached. Only when all three
 * checks pass does the toggle run.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class FloatViewClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public FloatViewClickListener(MiFloatView miFloatView) {
        this.floatView = miFloatView;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1309, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener may still be null here, and string concatenation then logs it as "null".
        Logger.d(MiFloatView.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 130) + MiFloatView.getFloatListener(this.floatView));
        if (!MiFloatView.isAnimating(this.floatView)) {
            MiFloatView miFloatView = this.floatView;
            if (miFloatView.status != MiFloatView.STATUS.NOTHING_CAN_DO && MiFloatView.getFloatListener(miFloatView) != null) {
                MiFloatView.getFloatListener(this.floatView).toggleFloat();
            }
        }
    }
}
