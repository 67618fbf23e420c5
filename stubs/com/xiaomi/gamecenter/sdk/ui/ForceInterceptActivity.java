package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;

/** Stand-in for the platform's screen that keeps the player out while the game is announced as down. */
public class ForceInterceptActivity extends Activity {
}
