package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/**
 * The library's server addresses: the event server, the per-event config and credentials server, and the global
 * config server. Their built-in values are hidden like the rest of the library's strings, so they start empty
 * (no server is reachable); the global config's answer sets them through {@link #applyConfig(JSONObject)}.
 */
public final class CoreConfig {
    private static final CoreConfig INSTANCE = new CoreConfig();

    private volatile String serverUrl = "";
    private volatile String configUrl = "";
    private volatile String url = "";

    public static CoreConfig getInstance() {
        return INSTANCE;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getUrl() {
        return url;
    }

    public void applyConfig(JSONObject config) {
        serverUrl = config.optString("server_url", serverUrl);
        configUrl = config.optString("config_url", configUrl);
        url = config.optString("url", url);
    }
}
