// Stand-in for the analytics SDK's event id types.
package com.xiaomi.analytics;

public final class LogEvent {
    public enum IdType {
        TYPE_DEFAULT, TYPE_GUID
    }
}
