/*
 * Turns the result of a payment call into a statistics event and then a result on PayListActivity.
 * Success records event number 3080 and passes data to notifySuccess. Errors record 3082 when code
 * is 185 and 3081 for any other code, then forward code and msg unchanged to notifyResult.
 * Tracking always happens before the activity is notified.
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
 * 上报处理结果
 */
public class PayResultReportCallback implements PayResultCallback {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final PayListActivity activity;

    public PayResultReportCallback(PayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1074, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3080).eventType(StringDecryptor.decrypt2(new byte[]{}, 183)).build());
        PayListActivity.notifySuccess(activity, data);
    }

    @Override
    public void onError(int code, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 1073,
                new Class[]{int.class, String.class}, void.class).isSupported) {
            return;
        }
        // Only 185 gets a separate event: code 185 records 3082, while code 0 or any other records
        // 3081. Both reach notifyResult with the same code.
        if (code == 185) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3082).eventType(XorCipher.decodeXor(new byte[]{}, 85)).build());
        } else {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3081).eventType(XorCipher.decodeXor(new byte[]{}, 156)).build());
        }
        PayListActivity.notifyResult(activity, code, msg);
    }

}
