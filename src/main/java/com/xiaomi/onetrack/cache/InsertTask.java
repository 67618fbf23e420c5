/*
 * Copies one EventParams into a new EventRecord and inserts it through EventCache's static
 * accessor on whichever thread runs the task.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.cache.entity.EventRecord;
import com.xiaomi.onetrack.event2.EventParams;

/** Writes one event to the cache, on the cache's thread. */
public class InsertTask implements Runnable {
    public final EventCache cache;
    public final EventParams event;

    public InsertTask(EventCache cache, EventParams event) {
        this.cache = cache;
        this.event = event;
    }

    @Override
    public void run() {
        EventRecord record = new EventRecord();
        record.setEventName(event.getEventName());
        record.setAppId(event.getCategory());
        record.setExtra(event.getLabel());
        // Without extras the content is an empty string, not null.
        record.setContent(event.getExtras() != null ? event.getExtras().toString() : "");
        record.setTimestamp(event.getDuration());
        record.setType(event.getPriority());
        record.setPriority(event.getPriority());
        EventCache.accessInsertRecord(cache, record);
    }
}
