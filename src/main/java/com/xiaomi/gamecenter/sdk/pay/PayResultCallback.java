package com.xiaomi.gamecenter.sdk.pay;

/** The cashier's answer to one payment. */
public interface PayResultCallback {
    void onPayFailed(int code, String reason);

    void onPaySuccess(String msg);
}
