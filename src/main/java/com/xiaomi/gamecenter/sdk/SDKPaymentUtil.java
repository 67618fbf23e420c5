package com.xiaomi.gamecenter.sdk;

/** Ends a payment: frees the SDK for the next call and hands the code to the game's listener on the main thread. */
public class SDKPaymentUtil {
    public static void releaseSdk() {
        MiCommplatform.getInstance().setTouch(false);
    }

    public static void postResult(final int code, final OnPayProcessListener listener) {
        MiCommplatform.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }
}
