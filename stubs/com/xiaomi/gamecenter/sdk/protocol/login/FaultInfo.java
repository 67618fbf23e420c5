package com.xiaomi.gamecenter.sdk.protocol.login;

import java.io.Serializable;

/** Stand-in for the server's fault notice; 0 means a fault is announced. */
public class FaultInfo implements Serializable {
    private final int code;

    public FaultInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
