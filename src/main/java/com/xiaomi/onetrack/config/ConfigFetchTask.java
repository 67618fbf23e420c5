package com.xiaomi.onetrack.config;

/** Fetches the config of one tag, or without a tag the global config, off the caller's thread. */
public class ConfigFetchTask implements Runnable {
    public final String tag;

    public ConfigFetchTask() {
        this(null);
    }

    public ConfigFetchTask(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag != null) {
            RemoteConfigManager.fetchForTag(tag);
        } else {
            ThresholdConfigManager.refreshIfNeeded();
        }
    }
}
