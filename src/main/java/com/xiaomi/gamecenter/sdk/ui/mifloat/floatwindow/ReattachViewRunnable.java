/*
 * Removes the manager's float layout from the root layout and adds it back, sized to the manager's
 * current screen size, then applies the manager's layout state to it. It ends by replacing any
 * pending message 1008 with a new one delayed by 500 ms, so each run moves that message later.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.ViewGroup;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class ReattachViewRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public ReattachViewRunnable(MiFloatManager miFloatManager) {
        this.manager = miFloatManager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MiFloatManager.getRootLayout(this.manager).removeView(MiFloatManager.getFloatLayout(this.manager));
        // The size comes from the manager's screenSize in pixels, not from MATCH_PARENT, so the
        // layout only fits the screen if screenSize is current.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.manager.screenSize.width, this.manager.screenSize.height);
        // A non-null parent here means the layout had a parent other than the root layout. The
        // error is logged, but the code still goes on to addView, which Android rejects with
        // IllegalStateException for a view that already has a parent.
        if (MiFloatManager.getFloatLayout(this.manager).getParent() != null) {
            Logger.e(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 114));
        }
        MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getFloatLayout(this.manager), layoutParams);
        MiFloatManager.getFloatLayout(this.manager).update(MiFloatManager.getLayoutState(this.manager));
        MiFloatManager.getHandler(this.manager).removeMessages(1008);
        MiFloatManager.getHandler(this.manager).sendEmptyMessageDelayed(1008, 500L);
    }
}
