package com.xiaomi.onetrack.config;

import java.util.ArrayList;

/**
 * Fetches the config of a tag whose newer version the event server announced, then lets that tag be announced
 * again.
 */
public class HandlerTask implements Runnable {
    public final RemoteConfigManager.ConfigHandler handler;
    public final String tag;

    public HandlerTask(RemoteConfigManager.ConfigHandler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public void run() {
        ArrayList<String> tags = new ArrayList<>();
        tags.add(tag);
        RemoteConfigManager.fetchConfig(tags);
        RemoteConfigManager.getFlagMap().remove(tag);
    }
}
