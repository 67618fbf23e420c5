package com.xiaomi.hy.dj;

/** Stand-in for the pay SDK's result callback. */
public interface PayResultCallback {
    void onSuccess(String data);

    void onError(int code, String msg);
}
