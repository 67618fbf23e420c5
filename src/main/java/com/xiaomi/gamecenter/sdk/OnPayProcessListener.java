/*
 * Receives a payment's result code, CODE_BUSY when one is already running.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
