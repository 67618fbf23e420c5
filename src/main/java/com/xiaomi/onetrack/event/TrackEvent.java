/*
 * Builds an event from a name, category, label and a JSON string of extras, stamping it with the
 * current time and a priority looked up from the config.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.event2.EventParams;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class TrackEvent extends EventParams {
    private static final String tag = null;

    public TrackEvent(String eventName, String category, String label, String value) {
        try {
            this.setEventName(eventName);
            this.setLabel(label);
            this.setCategory(category);
            this.setDuration(System.currentTimeMillis());
            // Invalid JSON in value throws here, so extras and priority stay unset while name,
            // label, category and time are already applied; the error is only logged.
            JSONObject extrasJson = new JSONObject(value);
            this.setExtras(extrasJson);
            int priority = ConfigManager.getInstance().getInt(eventName, label, XorCipher.decodeXor(new byte[]{}, 200), 1);
            this.setPriority(priority);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 107), StringDecryptor.decrypt2(new byte[]{}, 52) + e.toString());
        }

    }
}
