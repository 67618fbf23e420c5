package com.xiaomi.gamecenter.sdk.notice;

/** Stand-in for the notice module's request callback. */
public abstract class RequestListener {
    public void onRequestStart() {
    }

    public void onRequestFailed(String reason) {
    }
}
