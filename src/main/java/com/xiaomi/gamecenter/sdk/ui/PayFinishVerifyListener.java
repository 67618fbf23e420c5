/*
 * Closes the payment screen after real-name verification and then reports the outcome through
 * PayListActivity.notifyResult. Success and failure follow the same steps and pass the same code
 * -1001; they differ only in the message string, so a receiver cannot tell them apart by code
 * alone.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

/**
 * 实名认证结束后关闭支付界面
 */
public class PayFinishVerifyListener implements OnRealNameVerifyProcessListener {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayFinishVerifyListener(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeProgress() {
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1081, new Class[0], void.class).isSupported) {
            return;
        }
        // The activity is finished before notifyResult runs, so the result is sent for an activity
        // already marked as finishing.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        PayListActivity.notifyResult(activity, -1001, StringDecryptor.decrypt2(new byte[]{}, 12));
    }

    @Override
    public void onFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1080, new Class[0], void.class).isSupported) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
        PayListActivity.notifyResult(activity, -1001, StringDecryptor.decrypt2(new byte[]{}, 0));
    }
}
