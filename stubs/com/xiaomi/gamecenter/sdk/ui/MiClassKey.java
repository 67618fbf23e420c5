package com.xiaomi.gamecenter.sdk.ui;

/** Stand-in for the keys of the platform's in-SDK screens. */
public class MiClassKey {
    public static final String LOGIN = "login";
}
