package com.xiaomi.onetrack.util;

/** The name of the global config in force, which each event carries. */
public class TrackConfig {
    public String getValue() {
        return AppInfo.getConfigName();
    }
}
