// Stand-in for the analytics SDK's event: its parameters by name.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    public final Map<String, Object> params = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }
}
