package com.xiaomi.gamecenter.sdk.entry;

import java.io.Serializable;

/** The game's identity as sent with a request to the platform's servers. */
public class MiAppEntry implements Serializable {
    public final MiAppInfo appInfo;

    public MiAppEntry(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
