/*
 * Told when start-up ends, with messages and the connection status.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> messages, int code);
}
