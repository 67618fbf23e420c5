package com.xiaomi.gamecenter.sdk.utils;

/** The ROM family the device runs; this build knows no vendor ROM, so every device is {@link ROM#Other}. */
public class OSUtils {
    public enum ROM {
        Other;

        /** The ROM's major version; -1 where the ROM is unknown. */
        public int getBaseVersion() {
            return -1;
        }

        /** The ROM's full version name; null where the ROM is unknown. */
        public String getVersion() {
            return null;
        }
    }

    public static ROM getRom() {
        return ROM.Other;
    }
}
