package com.xiaomi.gamecenter.sdk.ui.mifloat.utils;

/** The soft keyboard's comings and goings over the game's window. */
public class AndroidBug54971Workaround {
    /** Told the keyboard's height when it shows and when it hides. */
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
