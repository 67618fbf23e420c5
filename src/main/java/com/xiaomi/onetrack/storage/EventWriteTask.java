/*
 * Stores one event on a worker thread: it inserts the event through EventStore, hands it to the
 * shared EventCache, logs its label and extras, and then asks ReportUploader to schedule an upload
 * for the event's priority.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.cache.EventCache;
import com.xiaomi.onetrack.event2.EventParams;
import ad.support.Logger;

import app.crypto.StringDecryptor;

public class EventWriteTask implements Runnable {
    public final EventStore storage;
    public final EventParams event;

    public EventWriteTask(EventStore storage, EventParams eventParams) {
        this.storage = storage;
        this.event = eventParams;
    }

    @Override
    public void run() {
        // first persist event
        try {
            // Insertion comes first, so if it throws, the catch skips the cache and upload steps
            // and no upload is requested for an event that was not stored.
            EventStore.insertEvent(storage, event);

            // add to the event cache
            EventCache cache = EventCache.getInstance();
            cache.submitInsert(event);

            Logger.debug(StringDecryptor.decrypt2(new byte[] {}, 231), StringDecryptor.decrypt2(new byte[] {}, 191) + event.getLabel() + StringDecryptor.decrypt2(new byte[] {}, 97) + event.getExtras().toString());

            int type = event.getPriority();
            ReportUploader.getInstance().postUpload(type, false);

        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[] {}, 187), StringDecryptor.decrypt2(new byte[] {}, 20), e);
        }
    }
}
