/*
 * Receives the reward query's title, content and outcome, or an error code.
 */
package com.xiaomi.gamecenter.sdk;

public interface RewardListener {
    void onSuccess(String title, String content, boolean rewarded);

    void onError(int code);
}
