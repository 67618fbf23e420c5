package com.xiaomi.gamecenter.sdk.protocol.result;

/** Stand-in for one notice from the platform's server. */
public class NoticeConfig {
    private final String id;
    public final int type;

    public NoticeConfig(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }
}
