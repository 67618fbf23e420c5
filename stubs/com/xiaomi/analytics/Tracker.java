// Stand-in for the analytics SDK's tracker: keeps each tracked action with its config key and id type.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    public final List<Action> tracked = new ArrayList<>();

    public synchronized void track(String configKey, Action action, LogEvent.IdType idType) {
        tracked.add(action);
    }

    public synchronized void track(String configKey, Action action) {
        tracked.add(action);
    }
}
