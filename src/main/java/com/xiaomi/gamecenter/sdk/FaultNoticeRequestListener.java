/*
 * Receives the result of the regular notice request that FaultNoticeTask falls back to, and only
 * writes debug log lines when that request starts or fails.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.notice.RequestListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class FaultNoticeRequestListener extends RequestListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once from the constructor to the task that issued the request.
     */
    public final FaultNoticeTask task;

    public FaultNoticeRequestListener(FaultNoticeTask faultNoticeTask) {
        this.task = faultNoticeTask;
    }

    @Override // com.xiaomi.gamecenter.sdk.notice.RequestListener
    public void onRequestStart() {
        // The logging runs only when the PatchProxy result is not marked supported; otherwise the
        // method returns without doing anything.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 212, new Class[0], Void.TYPE).isSupported) {
            Logger.d(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[]{}, 233));
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.notice.RequestListener
    public void onRequestFailed(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 213, new Class[]{String.class}, Void.TYPE).isSupported) {
            // The failure message passed in is appended to a fixed prefix, so the log line shows
            // why the request failed.
            Logger.d(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[]{}, 113) + str);
        }
    }
}
