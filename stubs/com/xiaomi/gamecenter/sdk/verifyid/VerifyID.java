package com.xiaomi.gamecenter.sdk.verifyid;

import android.content.Context;

/**
 * Stand-in for the real-name verification screen. Nobody can verify here, so it answers {@link #NOT_VERIFIED}.
 */
public class VerifyID {
    public static final int VERIFIED = 0;
    public static final int NOT_VERIFIED = -1;

    public interface Callback {
        void onResult(int code);
    }

    public static void verify(Context context, String key, int requestCode, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(NOT_VERIFIED);
            }
        }).start();
    }
}
