/*
 * Shows a toast with a string resource looked up by name in the owning MiFloatMsgController's
 * context. MiFloatMsgController.onShow posts it to the main handler.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.UiUtils;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.StringDecryptor;

public class ToastTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatMsgController owner;

    public ToastTask(MiFloatMsgController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 187, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // A failed resource lookup or toast is logged here instead of being thrown onto the
        // handler thread.
        try {
            UiUtils.showToast(owner.context,
                    ResourceUtils.getString(owner.context,
                            StringDecryptor.decrypt2(new byte[]{}, 163)), 1);
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
        }
    }
}
