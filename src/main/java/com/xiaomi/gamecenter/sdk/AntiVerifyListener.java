/*
 * Answers the anti-state check by starting VerifyID.verify and blocking the calling thread until
 * an AntiVerifyCallback writes the outcome into a shared one-element array and releases a latch.
 * The value in that array is returned.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.anti.AppAntiStateChangeListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyID;

import app.crypto.StringDecryptor;

import java.util.concurrent.CountDownLatch;

public class AntiVerifyListener implements AppAntiStateChangeListener.StateCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;

    public AntiVerifyListener(MiCommplatform platform) {
        this.platform = platform;
    }

    @Override
    public boolean checkAntiState() {
        // When PatchProxy reports the call as supported, its boxed Boolean replaces the whole
        // body, so the verification below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 194, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Blocks until the verification callback stores its result and counts down
        final boolean[] r = {false};
        // A count of one means a single countDown from the callback releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        VerifyID.verify(MiCommplatform.getApplicationContext(), StringDecryptor.decrypt2(new byte[]{}, 11), 404, new AntiVerifyCallback(this, r, latch));
        try {
        latch.await();
        } catch(InterruptedException e){
        }
        return r[0];
    }
}
