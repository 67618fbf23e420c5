/*
 * Keeps three sets of event names read from AnalyticsConfig's configMap, one set per list key.
 * SessionTracker asks them, under this object's lock, whether an event is uploaded at once, passes
 * while reports are held back, or is only counted. The sets change only when loadConfig runs, so
 * it has to be called again after configMap changes.
 */
package app.sdk.analytics.config.tracking;

import app.config.report.AnalyticsConfig;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Event lists of the analytics remote config: events uploaded at once, events still sent while ad-source detection
// holds reports back, and events that are only counted.
public class ConfigManager {
    public static final String EXCLUDED = "upload_now";
    public static final String WHITE_LIST = "white_list";
    public static final String COUNTED = "count_only";
    private static final ConfigManager instance = new ConfigManager();
    private final Set<String> excluded = new HashSet<>();
    private final Set<String> whiteList = new HashSet<>();
    private final Set<String> counted = new HashSet<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Rebuilds all three sets in one locked step, so a lookup never sees a mix of old and new
     * lists.
     */
    public synchronized void loadConfig() {
        read(EXCLUDED, excluded);
        read(WHITE_LIST, whiteList);
        read(COUNTED, counted);
    }

    /**
     * Clears first, so a key that is missing or not a JSONArray leaves an empty set rather than
     * the previous names.
     */
    private void read(String key, Set<String> into) {
        into.clear();
        Object value = AnalyticsConfig.getInstance().configMap.get(key);
        if (value instanceof JSONArray) {
            JSONArray names = (JSONArray) value;
            for (int i = 0; i < names.length(); i++) {
                into.add(names.optString(i));
            }
        }
    }

    public synchronized boolean isExcluded(String eventName) {
        return excluded.contains(eventName);
    }

    public synchronized boolean isWhiteListed(String eventName) {
        return whiteList.contains(eventName);
    }

    // 0 for a counted event, -1 for one on no list.
    public synchronized int getListType(String eventName) {
        return counted.contains(eventName) ? 0 : -1;
    }

    /**
     * Ignores type and eventMap and adds 1 to the event's counter in AnalyticsConfig; unlike the
     * lookups, it is not synchronized.
     */
    public void recordEvent(int type, String eventName, Map<String, Object> eventMap) {
        AnalyticsConfig.getInstance().incrementCounter(eventName, 1);
    }
}
