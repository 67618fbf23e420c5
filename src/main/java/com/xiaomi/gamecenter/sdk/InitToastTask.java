/*
 * Shows a short toast with a fixed message, using the context of the SdkInitTask that created it.
 * That task posts it to MiCommplatform.MainHandler.
 */
package com.xiaomi.gamecenter.sdk;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class InitToastTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final SdkInitTask owner;

    public InitToastTask(SdkInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 190, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The context comes from the owning task, so the toast needs that task's context to still
        // be usable when this runs.
        Toast.makeText(owner.context,
                XorCipher.decodeXor(new byte[]{}, 203), Toast.LENGTH_SHORT)
                .show();
    }
}
