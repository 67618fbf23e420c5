/*
 * A lazily created singleton that reads typed values from MmkvStore. Each key is the caller's name
 * behind a decoded prefix chosen per type, and the read methods fall back to false, 0, 0 and -1
 * when a key is absent. It also forwards listener, event and allow-list calls to the EventTracker
 * singleton.
 */
package app.stats;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.MmkvStore;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsSettings {
    public static AnalyticsSettings instance;

    public static AnalyticsSettings getInstance() {
        if (instance == null) {
            instance = new AnalyticsSettings();
        }
        return instance;
    }

    public boolean getBoolean(String name) {
        return MmkvStore.getBoolean(StringDecryptor.decrypt2(new byte[]{},142) + name, false);
    }
    public int getInt(String name) {
        return MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{},64) + name, 0);
    }
    public int getCount(String name) {
        return MmkvStore.getInt(XorCipher.decodeXor(new byte[]{},53) + name, 0);
    }
    public long getLong(String name) {
        // A default of -1 lets callers tell a missing value apart from a stored 0.
        return MmkvStore.getLong(XorCipher.decodeXor(new byte[]{},89) + name, -1L);
    }
    /**
     * The callback is handed to EventTracker as its listener; AnalyticsSettings keeps no reference
     * to it.
     */
    public void registerCallback(Callback callback) {
        EventTracker.getInstance().setListener(callback);
    }
    public interface Callback {
        void onResult(String id, HashMap<String, String> params);
    }
    public void saveMap(String requestId, HashMap<String, String> map) {
        EventTracker.getInstance().handleEvent(requestId, map);
    }
    public void saveList(ArrayList<String> list) {
        EventTracker.getInstance().setAllowedEvents(list);
    }
}
