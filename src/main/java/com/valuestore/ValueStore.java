package com.valuestore;

import app.config.facade.ConfigFacade;
import app.util.ConfigManager;

// A top-level value of the bundled configuration by its key; "" when the configuration doesn't hold it,
// so that the caller takes its own default.
public final class ValueStore {
    public static String getValue(String key) {
        ConfigManager config = ConfigFacade.shared().delegate;
        String value = config != null ? config.values.get(key) : null;
        return value != null ? value : "";
    }
}
