/*
 * Runnable that removes the manager's guide and menu views, clears the manager's cleanup task and
 * running flag, and optionally updates the float layout. If the float is still showing afterwards,
 * it restores the float view. Any exception is caught and logged, so a failure never escapes run.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class MiFloatCleanupTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    /**
     * When true, the float layout is updated once the views have been removed.
     */
    public final boolean restartOnFinish;

    public MiFloatCleanupTask(MiFloatManager manager, boolean restartOnFinish) {
        this.manager = manager;
        this.restartOnFinish = restartOnFinish;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            app.toast.ViewUtils.removeView(MiFloatManager.getGuideView(this.manager));
            app.toast.ViewUtils.removeView(MiFloatManager.getMenuView(this.manager));
            // Cleared right after both views are removed and before the optional relayout, so a
            // new cleanup can be scheduled even if the later steps throw.
            MiFloatManager.setCleanupTask(this.manager, null);
            MiFloatManager.setCleanupRunning(this.manager, false);
            if (this.restartOnFinish) {
                MiFloatManager.updateFloatLayout(this.manager);
            }
            if (MiFloatManager.isFloatShowing(this.manager)) {
                MiFloatManager.mFloatView.restore();
            }
        } catch (Exception e) {
            Logger.e(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 109) + Logger.getStackTraceString(e));
        }
    }
}
