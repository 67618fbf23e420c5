package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.content.res.Configuration;

/** Told of the game window's configuration and size changes. */
public interface ConfigListener {
    void onScreenSizeChanged(int screenWidthDp);

    void onConfigurationChanged(Configuration config);

    void onWindowSizeChanged(int canvasWidthDp);
}
