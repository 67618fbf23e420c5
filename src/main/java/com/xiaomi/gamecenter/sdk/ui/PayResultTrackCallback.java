/*
 * Follows the same flow as PayResultReportCallback with its own event numbers: each payment result
 * is tracked first and then handed to PayListActivity. Success records 3083 before notifySuccess
 * receives data. An error with code 185 records 3085 and any other code records 3084; in both
 * cases notifyResult gets the original code and msg.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.hy.dj.PayResultCallback;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * 支付结果处理
 */
public class PayResultTrackCallback implements PayResultCallback {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayResultTrackCallback(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1072, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3083).eventType(XorCipher.decodeXor(new byte[]{}, 90)).build());
        PayListActivity.notifySuccess(activity, data);
    }

    @Override
    public void onError(int code, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 1071,
                new Class[]{int.class, String.class}, void.class).isSupported) {
            return;
        }
        // For example, code 185 gives event 3085 and code 4000 gives 3084; the code passed on
        // stays unchanged.
        if (code == 185) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3085).eventType(StringDecryptor.decrypt2(new byte[]{}, 39)).build());
        } else {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3084).eventType(XorCipher.decodeXor(new byte[]{}, 239)).build());
        }
        PayListActivity.notifyResult(activity, code, msg);
    }

}
