// Stand-in for the analytics SDK's event factory.
package com.xiaomi.analytics;

public final class Actions {
    public static Action newCustomAction() {
        return new Action();
    }
}
