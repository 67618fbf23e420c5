/*
 * Disconnects the SDKConnection singleton while holding MiCommplatform.serviceLock, and logs
 * before and after the call.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class DisconnectTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;

    public DisconnectTask(MiCommplatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        // A supported PatchProxy result replaces the body and skips the disconnect.
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 191, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Holding serviceLock serializes the disconnect with any other code that synchronizes on
        // the same lock, so they do not interleave.
        synchronized (MiCommplatform.serviceLock) {
            Logger.e(MiCommplatform.TAG,
                    StringDecryptor.decrypt2(new byte[]{}, 204));
            SDKConnection.getInstance().disconnect();
            Logger.e(MiCommplatform.TAG,
                    StringDecryptor.decrypt2(new byte[]{}, 14));
        }
    }
}
