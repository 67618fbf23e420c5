/*
 * Turns the Xiaomi payment result code into an order status on the shared ConfigOptions and hands
 * it back through the agent's notifyPayResult. A success reports the order to Xiaomi as delivered.
 * A -102 result may start one re-login through PayRetryCallback, which then pays again with the
 * same MiBuyInfo.
 */
package com.welvitec;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import app.config2.ConfigOptions;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;

public class PayCallback implements OnPayProcessListener {
    /**
     * Keeps every input of the purchase, so that the same order can be reissued after a re-login;
     * retry decides whether a -102 result may do that.
     */
    public PayCallback(XiaomiSdkAgent agent, ConfigOptions order, boolean retry, Activity activity,
            MiBuyInfo buyInfo) {
        this.agent = agent;
        this.order = order;
        this.retry = retry;
        this.activity = activity;
        this.buyInfo = buyInfo;
    }

    @Override
    public void finishPayProcess(final int code) {
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 60), XorCipher.decodeXor(new byte[] {}, 207) + code);
        // Status mapping: 0 gives status 0, -18004 and -12 give status 2, and every other code,
        // including -102 when retry is off, gives status 1.
        switch (code) {
            case 0:
                this.order.setSource(StringDecryptor.decrypt2(new byte[] {}, 88));
                this.order.setStatus(0);
                this.agent.notifyPayResult(this.order);
                // getQuality holds the cp order id that pay put into MiBuyInfo, so Xiaomi receives
                // the same id it was billed under, flagged as delivered.
                XiaomiSdkAgent.reportOrderStatic(this.agent, this.order.getQuality(), StringDecryptor.decrypt2(
                        new byte[] {}, 89), true);
                break;
            case -18004:
            case -12:
                this.order.setSource(StringDecryptor.decrypt2(new byte[] {}, 226));
                this.order.setStatus(2);
                this.agent.notifyPayResult(this.order);
                break;
            case -102:
                // 需要重新登录后再支付
                if (this.retry) {
                    XiaomiSdkAgent.loginStatic(this.agent, this.activity, new PayRetryCallback(this));
                    break;
                }
            default:
                this.order.setSource(XorCipher.decodeXor(new byte[] {}, 2));
                this.order.setStatus(1);
                this.agent.notifyPayResult(this.order);
                break;
        }
    }

    public final XiaomiSdkAgent agent;

    public final ConfigOptions order;

    public final boolean retry;

    public final Activity activity;

    public final MiBuyInfo buyInfo;
}
