package com.xiaomi.ad.mediation;

// Stand-in for the mediation SDK's error (no SDK here).
public class MMAdError {
    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
