// Stand-in for the ad SDK's error codes: the constants the project uses, each with its code and message.
package com.miui.zeus.mimo.sdk.utils.error;

public enum MimoAdError {
    ERROR_2001(2001, "network error"),
    ERROR_3000(3000, "resource download failed"),
    ERROR_3001(3001, "no ad returned"),
    ERROR_3008(3008, "ad expired");

    public final int ERROR_CODE;
    public final String ERROR_MSG;

    MimoAdError(int code, String message) {
        ERROR_CODE = code;
        ERROR_MSG = message;
    }
}
