// Stand-in for the ad SDK's request failure kinds, each with the code that reaches a load listener.
package com.miui.zeus.mimo.sdk.server.http;

public enum Error {
    EXCEPTION(-1), NULL_RESPONSE(-2), INVALID_RESPONSE(-3), SERVER(-4), NO_CONTENT(-5);

    private final int code;

    Error(int code) {
        this.code = code;
    }

    public int value() {
        return code;
    }
}
