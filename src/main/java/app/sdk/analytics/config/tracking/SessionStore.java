package app.sdk.analytics.config.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// The analytics session: its id on every event, the parameters of a level result, and the report of its play time.
public class SessionStore {
    public static final String SESSION_END = "session_end";
    private static final SessionStore instance = new SessionStore();
    private String sessionId = "";

    public static SessionStore getInstance() {
        return instance;
    }

    public void init() {
        sessionId = UUID.randomUUID().toString();
    }

    // type: 0 start, 1 finish, -1 fail.
    public Map<String, Object> buildParams(int type, String level, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", type);
        params.put("level", level);
        params.put("reason", reason);
        return params;
    }

    public void handleEvent(String eventName, Map<String, Object> eventMap) {
        eventMap.put("session", sessionId);
    }

    public void sendReport(int durationMs) {
        Map<String, Object> params = new HashMap<>();
        params.put("duration", durationMs);
        SessionTracker.getInstance().reportEvent(SESSION_END, params);
    }
}
