/*
 * Counts occurrences of one specific event in MMKV storage and can pass that event on to a
 * registered callback. handleEvent is the entry point. It filters by event name, bumps a plain
 * counter and a conditional counter keyed by the event name found in the parameters, then calls
 * the listener only if an allow list has been set and contains the event. setListener and
 * setAllowedEvents must run first for any callback to happen.
 */
package app.stats;

import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import app.util.MmkvStore;

import java.util.ArrayList;
import java.util.HashMap;

public class EventTracker {
    public static EventTracker instance;
    public ArrayList<String> allowedEvents;
    public AnalyticsSettings.Callback listener;

    /**
     * Creates the tracker on first call and returns the same static instance afterwards.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }


    /**
     * Reads the stored count under one decoded prefix plus the event name, defaulting to 0, adds
     * one, and writes it under another decoded prefix plus the name. For example, a stored 4
     * becomes the string "5" and is parsed back to 5. A missing event parameter is concatenated as
     * "null".
     */
    public final void incrementEventCount(HashMap<String, String> params) {
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 133), XorCipher.decodeXor(new byte[]{}, 203) + params);
        String event = params.get(XorCipher.decodeXor(new byte[]{}, 102));
        String count = MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 190) + event, 0) + 1 + "";
        MmkvStore.putInt(XorCipher.decodeXor(new byte[]{}, 214) + event, Integer.parseInt(count));
    }

    public final void incrementConditionalCount(HashMap<String, String> params) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 37), StringDecryptor.decrypt2(new byte[]{}, 26) + params);
        String event = params.get(StringDecryptor.decrypt2(new byte[]{}, 24));
        String condition = params.get(XorCipher.decodeXor(new byte[]{}, 247));
        // Counts only when the condition value is non-empty and differs from one decoded value.
        if (!TextUtils.isEmpty(condition) && !StringDecryptor.decrypt2(new byte[]{}, 241).equals(condition)) {
            String count = MmkvStore.getInt(XorCipher.decodeXor(new byte[]{}, 203) + event, 0) + 1 + "";
            MmkvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 16) + event, Integer.parseInt(count));
        }
    }

    public void setListener(AnalyticsSettings.Callback listener) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 3), XorCipher.decodeXor(new byte[]{}, 20) + listener);
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public void handleEvent(String event, HashMap<String, String> params) {
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 60),
                StringDecryptor.decrypt2(new byte[]{}, 7) + event + XorCipher.decodeXor(new byte[]{}, 84) + params);
        if (!StringDecryptor.decrypt2(new byte[]{}, 246).equals(event)) {
            return;
        }
        if (params == null) {
            return;
        }
        // Both counters are bumped before the allow list and listener checks, so they count even
        // when no callback fires.
        incrementEventCount(params);
        incrementConditionalCount(params);
        if (this.allowedEvents == null) {
            return;
        }
        if (!this.allowedEvents.contains(event)) {
            return;
        }
        if (this.listener == null) {
            return;
        }
        this.listener.onResult(event, params);
    }

    public void setAllowedEvents(ArrayList<String> allowedEvents) {
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 235), XorCipher.decodeXor(new byte[]{}, 85) + allowedEvents);
        // Null or empty lists are ignored, so an earlier list stays in place and cannot be cleared
        // here; setListener treats null the same way.
        if (allowedEvents == null) {
            return;
        }
        if (allowedEvents.size() <= 0) {
            return;
        }
        this.allowedEvents = allowedEvents;
    }
}
