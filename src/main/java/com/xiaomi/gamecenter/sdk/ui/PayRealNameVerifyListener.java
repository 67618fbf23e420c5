/*
 * Continues or abandons payment on PayListActivity depending on the real-name verification result.
 * Success hands control to onRealNameVerified for the stored activity, and failure reports code
 * -1001 through notifyResult. Unlike PayFinishVerifyListener, neither path finishes the activity
 * here.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

/**
 * 支付界面实名认证结果监听
 */
public class PayRealNameVerifyListener implements OnRealNameVerifyProcessListener {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayRealNameVerifyListener(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeProgress() {
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1070, new Class[0], void.class).isSupported) {
            return;
        }
        PayListActivity.onRealNameVerified(this.activity);
    }

    @Override
    public void onFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1069, new Class[0], void.class).isSupported) {
            return;
        }
        // Uses the same code -1001 as PayFinishVerifyListener, with its own message.
        PayListActivity.notifyResult(activity, -1001, XorCipher.decodeXor(new byte[]{}, 187));
    }
}
