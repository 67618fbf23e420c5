package com.xiaomi.onetrack.api;

/** Receives the records that {@code FallbackLogStore} replays from its log files. */
public interface RecordHandler {
    void handleRecord(String id, String info);
}
