package com.xiaomi.gamecenter.sdk.anti;

/** Stand-in for the anti-fraud module, which reports sign-ins to the platform's server; no server here. */
public class AntiFraudManager {
    private static final AntiFraudManager INSTANCE = new AntiFraudManager();

    public static AntiFraudManager getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
    }
}
