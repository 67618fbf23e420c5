package com.xiaomi.gamecenter.sdk.ui;

import android.os.Bundle;

/** Stand-in for the request and answer handed to an in-SDK screen. */
public class ActionTransfor {
    public static class DataAction {
        public final Bundle extras = new Bundle();
        public int resultCode;
    }
}
