package com.xiaomi.onetrack.cache.result;

import com.xiaomi.onetrack.cache.entity.EventRecord;

import java.util.ArrayList;

/** One batch of cached events due for upload, and whether it is the last one. */
public class QueryResult {
    public final int count;
    public final ArrayList<EventRecord> events;
    public final boolean isLast;

    public QueryResult(int count, ArrayList<EventRecord> events, boolean isLast) {
        this.count = count;
        this.events = events;
        this.isLast = isLast;
    }
}
