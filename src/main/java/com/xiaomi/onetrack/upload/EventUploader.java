/*
 * Sends cached tracking events to the server in batches and clears them from the local cache.
 * upload first checks through canUpload that uploading is not disabled, the network is connected
 * and the cache holds rows. It then repeatedly queries pending events and sends each record over
 * HTTP. Sent ids are deleted and failed ids are passed to updateByIds. The run stops on an empty
 * batch, a batch flagged as last, or the batch limit.
 */
package com.xiaomi.onetrack.upload;

import com.xiaomi.onetrack.cache.EventCache;
import com.xiaomi.onetrack.cache.entity.EventRecord;
import com.xiaomi.onetrack.cache.result.QueryResult;
import com.xiaomi.onetrack.http.HttpClient;
import com.xiaomi.onetrack.http.NetworkUtils;
import ad.support.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import app.crypto.StringDecryptor;

import java.util.ArrayList;
import java.util.Iterator;

public class EventUploader {
    private static final String TAG = null;

    public static void upload() {
        try {
            if (!canUpload()) {
                return;
            }
            // The whole run is wrapped in one try, so any Throwable from the cache or HTTP layer
            // ends it without reaching the caller.
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 42), StringDecryptor.decrypt2(new byte[0], 91));
            int count = 0;
            // At most 21 batches are sent in one run
            while (count <= 20) {
                // Runs the cache's expiry cleanup before every query, not once per run.
                EventCache.getInstance().deleteExpired();
                QueryResult batch = EventCache.getInstance().queryPendingEvents();
                // A null result, a null list or an empty list all end the run.
                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[0], 45), StringDecryptor.decrypt2(new byte[0], 156));
                    return;
                }
                ArrayList<Integer> sentIds = new ArrayList<>();
                ArrayList<Integer> failedIds = new ArrayList<>();
                Iterator<EventRecord> it = batch.events.iterator();
                while (it.hasNext()) {
                    EventRecord record = it.next();
                    // Each record is sent on its own, so one batch can be split between the sent
                    // and failed lists.
                    if (HttpClient.send(record.getContent())) {
                        sentIds.add(Integer.valueOf(record.getId()));
                    } else {
                        failedIds.add(Integer.valueOf(record.getId()));
                    }
                }
                // The size checks mean the cache is only called with non-empty id lists.
                if (sentIds.size() > 0) {
                    EventCache.getInstance().deleteByIds(sentIds);
                }
                if (failedIds.size() > 0) {
                    EventCache.getInstance().updateByIds(failedIds);
                }
                count++;
                // count is already incremented here, so a last batch still counts toward the
                // limit.
                if (batch.isLast) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[0], 82), StringDecryptor.decrypt2(new byte[0], 185));
                    return;
                }
            }
        } catch (Throwable th) {
            // Batches finished before the failure keep their deletes and updates.
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 228), StringDecryptor.decrypt2(new byte[0], 251) + th.getMessage());
        }
    }

    /**
     * Checks run in order and stop at the first failing one, which logs and returns false.
     */
    private static boolean canUpload() {
        if (SystemInfo.isDisabled(StringDecryptor.decrypt2(new byte[0], 192))) {
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 6), StringDecryptor.decrypt2(new byte[0], 155));
            return false;
        } else if (!NetworkUtils.isNetworkConnected()) {
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 175), StringDecryptor.decrypt2(new byte[0], 81));
            return false;
        } else if (EventCache.getInstance().getRowCount() != 0) {
            return true;
        } else {
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 249), StringDecryptor.decrypt2(new byte[0], 80));
            return false;
        }
    }
}
