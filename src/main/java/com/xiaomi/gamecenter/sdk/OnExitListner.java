/*
 * Receives the exit answer: EXIT_CONFIRMED, EXIT_CANCELED or CODE_BUSY.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
