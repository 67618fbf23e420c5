package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.verifyid.VerifyID;

import java.util.concurrent.CountDownLatch;

/** Takes the real-name check's answer for {@link AntiVerifyListener}: verified or not, then releases it. */
public class AntiVerifyCallback implements VerifyID.Callback {
    public final AntiVerifyListener listener;
    public final boolean[] result;
    public final CountDownLatch latch;

    public AntiVerifyCallback(AntiVerifyListener listener, boolean[] result, CountDownLatch latch) {
        this.listener = listener;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onResult(int code) {
        result[0] = code == VerifyID.VERIFIED;
        latch.countDown();
    }
}
