/*
 * Turns one JSON payload into a batch of EventRecord objects that share the batch's event name,
 * label, category and creation time. The constructor sets those fields, reads a nested object from
 * the payload and looks up a priority from ConfigManager, defaulting to 0. It then builds the
 * records from an array in that nested object and removes the array. A parse failure is only
 * logged; fields set before it stay set, and getEvents returns null.
 */
package com.xiaomi.onetrack.cache.entity;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.event2.EventParams;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventParams {

    private static final String TAG = null;
    private List<EventRecord> events = null;

    public EventBatch(String eventName, String category, String label, String json) {
        try {
            setEventName(eventName);
            setLabel(label);
            setCategory(category);
            // The current time goes into the duration field, and parseEvents later copies it into
            // each record's timestamp.
            setDuration(System.currentTimeMillis());
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject(XorCipher.decodeXor(new byte[]{}, 4));
            setExtras(root);
            setPriority(ConfigManager.getInstance().getInt(eventName, label, StringDecryptor.decrypt2(new byte[]{}, 254), 0));
            parseEvents(data);
            // Runs after parseEvents because it deletes the array that parseEvents reads. data is
            // the object held inside root, so the key also disappears from root.
            stripEventArray(data);
        } catch (Exception e) {
            Logger.warn(StringDecryptor.decrypt2(new byte[]{}, 168), XorCipher.decodeXor(new byte[]{}, 30) + e.toString());
        }
    }

    private void stripEventArray(JSONObject object) {
        if (object == null) {
            return;
        }
        if (object.has(EventParams.ParamKeys.EXTRA_H)) {
            object.remove(EventParams.ParamKeys.EXTRA_H);
        }
    }

    public List<EventRecord> getEvents() {
        return this.events;
    }

    /**
     * Builds one {@link EventRecord} per non-empty entry of the array in {@code object}.
     */
    public void parseEvents(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            JSONArray array = object.optJSONArray(EventParams.ParamKeys.EXTRA_H);
            // events is replaced only for a non-empty array, so a missing or empty array leaves it
            // unchanged. An array holding only empty strings yields an empty list.
            if (array != null && array.length() > 0) {
                ArrayList<EventRecord> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        // An item that contains the first marker but not the second gets a random
                        // UUID appended. The UUID follows one of two separators, chosen by whether
                        // the item also contains a third marker.
                        if (item.contains(XorCipher.decodeXor(new byte[]{}, 33)) && !item.contains(XorCipher.decodeXor(new byte[]{}, 138))) {
                            if (item.contains(XorCipher.decodeXor(new byte[]{}, 119))) {
                                item = item + StringDecryptor.decrypt2(new byte[]{}, 235) + UUID.randomUUID().toString();
                            } else {
                                item = item + StringDecryptor.decrypt2(new byte[]{}, 6) + UUID.randomUUID().toString();
                            }
                        }
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.setEventName(getEventName());
                        eventRecord.setExtra(getLabel());
                        eventRecord.setTimestamp(getDuration());
                        eventRecord.setContent(getCategory());
                        eventRecord.setAppId(item);
                        list.add(eventRecord);
                    }
                }
                this.events = list;
            }
        } catch (Throwable t) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 248), XorCipher.decodeXor(new byte[]{}, 118) + t.getMessage());
        }
    }
}
