package com.xiaomi.gamecenter.sdk.utils;

/** The ROM family the device runs; this build knows no vendor ROM, so every device is {@link ROM#Other}. */
public class OSUtils {
    public enum ROM {
        Other
    }

    public static ROM getRom() {
        return ROM.Other;
    }

    /** The obfuscated name of {@link #getRom()}. */
    public static ROM a() {
        return getRom();
    }
}
