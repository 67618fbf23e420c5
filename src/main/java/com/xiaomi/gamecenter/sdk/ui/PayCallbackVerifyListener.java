/*
 * Closes out a pending payment callback once real-name verification ends, the same way for either
 * outcome. Both paths drop the CallModel entry under the activity's call key, report the stored
 * resultCode with a message to the PayResultListener when one was given, then finish
 * PayListActivity without a transition animation. closeProgress does nothing.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CallModel;
import com.xiaomi.gamecenter.sdk.pay.PayResultListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * 回调前拉起实名认证
 */
public class PayCallbackVerifyListener implements OnRealNameVerifyProcessListener {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;
    public final PayResultListener callback;
    /**
     * Passed unchanged to callback.onResult on both success and failure; only the message string
     * differs between the two.
     */
    public final int resultCode;

    public PayCallbackVerifyListener(PayListActivity activity, PayResultListener callback, int resultCode) {
        this.activity = activity;
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void closeProgress() {
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1075, new Class[0], void.class).isSupported) {
            return;
        }
        // Runs whether or not callback is set, so the call entry is dropped even when nobody is
        // told the result.
        CallModel.remove(PayListActivity.getCallKey(activity));
        if (callback != null) {
            callback.onResult(resultCode, StringDecryptor.decrypt2(new byte[]{}, 118));
        }
        activity.finish();
        // Zero for both animation resources turns off the exit transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1076, new Class[0], void.class).isSupported) {
            return;
        }
        CallModel.remove(PayListActivity.getCallKey(activity));
        if (callback != null) {
            callback.onResult(resultCode, XorCipher.decodeXor(new byte[]{}, 29));
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
