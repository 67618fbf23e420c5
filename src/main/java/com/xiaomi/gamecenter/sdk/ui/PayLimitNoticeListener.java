/*
 * Routes the buttons of the pay-limit notice dialog back to the PayListActivity held by its
 * PayLimitHandler owner. Cancel always reports result code 3106 through notifyResult. Confirm acts
 * only when tag equals one decoded constant, and then hands over to onPayLimitConfirmed.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.verifyid.PayLimitNoticeDialog;

import app.crypto.XorCipher;

/**
 * 支付提额弹窗监听器
 */
public class PayLimitNoticeListener implements PayLimitNoticeDialog.OnActionListener {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity.PayLimitHandler owner;
    /**
     * Compared in onConfirm; any other value, including null, makes confirm do nothing, and the
     * dialog then leaves no result behind.
     */
    public final String tag;

    public PayLimitNoticeListener(PayListActivity.PayLimitHandler owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1087, new Class[0], void.class).isSupported) {
            return;
        }
        PayListActivity.notifyResult(owner.activity, 3106, XorCipher.decodeXor(new byte[]{}, 212));
    }

    @Override
    public void onConfirm() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1088, new Class[0], void.class).isSupported) {
            return;
        }
        if (XorCipher.decodeXor(new byte[]{}, 56).equals(tag)) {
            PayListActivity.onPayLimitConfirmed(owner.activity);
        }
    }
}
