package com.xiaomi.onetrack.storage;

import java.util.ArrayList;

import org.json.JSONArray;

/** One batch of stored events for upload, their row ids, and whether it is the last one. */
public class QueryResult {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean isLast;

    public QueryResult(JSONArray events, int count, ArrayList<Long> ids, boolean isLast) {
        this.events = events;
        this.count = count;
        this.ids = ids;
        this.isLast = isLast;
    }
}
