package com.xiaomi.gamecenter.sdk.entry;

import java.io.Serializable;

/** The game as the SDK knows it: its id, and the account signed in to it. */
public class MiAppInfo implements Serializable {
    /** Version code of the platform's service app, once known. */
    public static long sServiceVerCode;
    private String appId;
    private transient MiAccountInfo account;

    public String getAppId() {
        return appId;
    }

    public MiAccountInfo getAccount() {
        return account;
    }

    public void setAccount(MiAccountInfo account) {
        this.account = account;
    }
}
