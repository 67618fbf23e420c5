package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatViewUtils;

import app.crypto.StringDecryptor;

public class HideFloatTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public HideFloatTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Hot-patch redirect: a patched implementation replaces this body
        if (PatchProxy.a(new Object[0], this, changeQuickRedirect, false, 1266, new Class[0], Void.TYPE).a) {
            return;
        }
        FloatViewUtils.removeFromParent(MiFloatManager.mFloatView);
        Logger.d(MiFloatManager.getTag(), StringDecryptor.decrypt2(new byte[]{}, 178));
        MiFloatManager.setShowing(this.manager, false);
    }
}
