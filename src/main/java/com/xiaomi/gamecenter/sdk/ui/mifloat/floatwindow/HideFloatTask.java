/*
 * Detaches MiFloatManager's shared float view, logs under the manager's tag and then marks the
 * manager as not showing.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.toast.ViewUtils;

public class HideFloatTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public HideFloatTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Hot-patch redirect: a patched implementation replaces this body
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1266, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewUtils.removeFromParent(MiFloatManager.mFloatView);
        Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 178));
        // Cleared only after the view is removed, which mirrors ShowFloatTask, where the flag is
        // set last.
        MiFloatManager.setShowing(this.manager, false);
    }
}
