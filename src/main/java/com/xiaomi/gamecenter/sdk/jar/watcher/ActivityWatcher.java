package com.xiaomi.gamecenter.sdk.jar.watcher;

import android.app.Activity;

/** Hears the game's activities come and go, the app's exit, and the platform's notices and messages. */
public interface ActivityWatcher {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onAppExit();

    void onNotice(String notice);

    void onMessage(String message);
}
