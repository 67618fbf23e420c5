package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.api.RecordHandler;
import com.xiaomi.onetrack.util.Logger2;

import app.crypto.decoder.bridge.strings.StringDecoder;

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
            List<JSONObject> logs = FallbackLogStore.readRecords();

            if (null != logs && 0 < logs.size()) {
                for (final JSONObject log : logs) {
                    final String id = log.optString(StringDecoder.decrypt2(new byte[] {}, 193));
                    final String info = log.optString(StringDecoder.decrypt2(new byte[] {}, 109));
                    callback.handleRecord(id, info);
                }
            }

            FallbackLogStore.clearFiles(true);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decrypt2(new byte[] {}, 139), StringDecoder.decrypt2(new byte[] {}, 42) + e.toString());
        }
        FallbackLogStore.setSending(false);
    }
}
