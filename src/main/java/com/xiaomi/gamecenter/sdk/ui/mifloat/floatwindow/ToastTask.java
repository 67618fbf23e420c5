/*
 * Runnable that shows a fixed message as a toast using the given manager's context; duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class ToastTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public ToastTask(MiFloatManager manager) {
        this.manager = manager;
    }


    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1250, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Toast.makeText requires a Looper on the calling thread, so run must execute on such a
        // thread, typically the main thread.
        Toast.makeText(MiFloatManager.getContext(this.manager), XorCipher.decodeXor(new byte[]{}, 120), 1).show();
    }
}
