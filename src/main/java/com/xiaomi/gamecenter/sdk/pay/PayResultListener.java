package com.xiaomi.gamecenter.sdk.pay;

/** Who waits on the cashier screen for its result. */
public interface PayResultListener {
    void onResult(int code, String msg);
}
