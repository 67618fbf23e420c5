/*
 * Replays today's fallback log through a RecordHandler on a worker thread and then deletes the log
 * files. FallbackLogStore.sendPendingRecords starts it after setting the sending flag, and run
 * clears that flag when it ends.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.api.RecordHandler;
import ad.support.Logger;

import app.crypto.StringDecryptor;

import java.util.List;

import org.json.JSONObject;

public final class PendingLogSender implements Runnable {
    public final RecordHandler callback;
    public PendingLogSender(RecordHandler sender) {
        callback = sender;
    }

    @Override
    public void run() {
        try {
            // The result is null when today's file is missing; in that case no records are
            // replayed, but the files are still cleared.
            List<JSONObject> logs = FallbackLogStore.readRecords();

            if (null != logs && 0 < logs.size()) {
                for (final JSONObject log : logs) {
                    final String id = log.optString(StringDecryptor.decrypt2(new byte[] {}, 193));
                    final String info = log.optString(StringDecryptor.decrypt2(new byte[] {}, 109));
                    callback.handleRecord(id, info);
                }
            }

            // Reached only if every handleRecord call returned normally; if one throws, the catch
            // skips this step and the files stay for a later send.
            FallbackLogStore.clearFiles(true);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[] {}, 139), StringDecryptor.decrypt2(new byte[] {}, 42) + e.toString());
        }
        // Outside the try, so the flag is reset after success or a caught exception, letting
        // canSend allow a new send.
        FallbackLogStore.setSending(false);
    }
}
