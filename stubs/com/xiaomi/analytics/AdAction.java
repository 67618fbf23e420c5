// Stand-in for the analytics SDK's ad event: its event name, config key and the ad's monitor URLs, beside the
// parameters of any event.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {
    public final String configKey;
    public final String event;
    public final List<String> adMonitors = new ArrayList<>();

    AdAction(String configKey, String event) {
        this.configKey = configKey;
        this.event = event;
    }

    public AdAction addAdMonitor(List<String> urls) {
        adMonitors.addAll(urls);
        return this;
    }
}
