/*
 * Runnable that initializes the MiFloatManager singleton and then starts it, calling initialize
 * before start, using the context held by the manager it was given. Any Throwable, errors
 * included, is caught and logged.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class MiFloatInitTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public MiFloatInitTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1249, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The context comes from the manager passed in, but both calls go to getInstance(),
            // which need not be that same object.
            MiFloatManager.getInstance().initialize(MiFloatManager.getContext(this.manager));
            MiFloatManager.getInstance().start();
        } catch (Throwable t) {
            Logger.e(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 45) + Logger.getStackTraceString(t));
        }
    }
}
