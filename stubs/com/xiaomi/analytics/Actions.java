// Stand-in for the analytics SDK's event factory.
package com.xiaomi.analytics;

public final class Actions {
    public static Action newCustomAction() {
        return new Action();
    }

    public static AdAction newAdAction(String event) {
        return new AdAction(null, event);
    }

    public static AdAction newAdAction(String configKey, String event) {
        return new AdAction(configKey, event);
    }
}
