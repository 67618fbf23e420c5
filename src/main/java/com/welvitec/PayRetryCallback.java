/*
 * Finishes a payment that was interrupted by a -102 result. A successful login reissues the stored
 * MiBuyInfo with retry false. A failed login marks the order status 1 and notifies the agent.
 */
package com.welvitec;

import app.crypto.StringDecryptor;

public class PayRetryCallback implements XiaomiSdkAgent.ResultCallback {
    public final PayCallback parent;

    public PayRetryCallback(PayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String userId) {
        PayCallback callback = parent;
        // Passing false means a second -102 falls through to the failure branch of PayCallback
        // instead of logging in again.
        XiaomiSdkAgent.payWithInfoStatic(callback.agent, callback.activity, callback.order, callback.buyInfo, false);
    }

    @Override
    public void onFailure(int code, String error) {
        parent.order.setSource(StringDecryptor.decrypt2(new byte[] {}, 148));
        parent.order.setStatus(1);
        PayCallback callback = parent;
        callback.agent.notifyPayResult(callback.order);
    }

}
