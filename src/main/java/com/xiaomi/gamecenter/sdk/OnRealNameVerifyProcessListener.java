/*
 * Callbacks for a real-name check: progress closed, success or failure.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnRealNameVerifyProcessListener {
    void closeProgress();

    void onSuccess();

    void onFailure();
}
