/*
 * Fetches the current fault notice for the game and decides what to show the player. run builds a
 * MiAppEntry from the stored app info, executes MessageRequest_GetFaultNotice and waits for its
 * FaultInfo. If a fault is active, it starts ViewFaultNoticeActivity with the fault and the entry
 * as extras. If there is no fault, it hands off to NoticeManager with a
 * FaultNoticeRequestListener. Any exception is caught and logged, so run never throws to its
 * caller.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Intent;

import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.notice.NoticeManager;
import com.xiaomi.gamecenter.sdk.protocol.login.FaultInfo;
import com.xiaomi.gamecenter.sdk.protocol.login.MessageRequest_GetFaultNotice;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.fault.ViewFaultNoticeActivity;

import app.crypto.StringDecryptor;

public class FaultNoticeTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiCommplatform platform;
    public final MiAppInfo appInfo;

    public FaultNoticeTask(MiCommplatform miCommplatform, MiAppInfo miAppInfo) {
        this.platform = miCommplatform;
        this.appInfo = miAppInfo;
    }

    @Override
    public void run() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 211, new Class[0], Void.TYPE).isSupported) {
            try {
                // The same entry object is sent with the request and later put into the intent, so
                // the activity receives the app data the fault was fetched for.
                MiAppEntry miAppEntry = new MiAppEntry(this.appInfo);
                FaultInfo faultInfo = new MessageRequest_GetFaultNotice(MiCommplatform.getApplicationContext(), miAppEntry).execute();
                Logger.d(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[]{}, 146) + faultInfo);
                // Without an active fault, fall back to the regular notice request
                if (faultInfo == null || faultInfo.getCode() != 0) {
                    NoticeManager.getInstance().requestNotice(MiCommplatform.sApplication, new FaultNoticeRequestListener(this));
                    return;
                }
                // MiAntiSDK.getActivity() is both the intent's context and the launcher; if it is
                // null, the Intent constructor throws, and the catch below only logs it.
                Intent intent = new Intent(MiAntiSDK.getActivity(), ViewFaultNoticeActivity.class);
                // putExtra accepts these objects only because FaultInfo and MiAppEntry are
                // Parcelable or Serializable, which the overloads require.
                intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 244), faultInfo);
                intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 224), miAppEntry);
                MiAntiSDK.getActivity().startActivity(intent);
            } catch (Exception e) {
                // Only the exception message is logged; it can be null, and the stack trace is not
                // recorded.
                Logger.e(MiCommplatform.TAG, e.getMessage());
            }
        }
    }
}
