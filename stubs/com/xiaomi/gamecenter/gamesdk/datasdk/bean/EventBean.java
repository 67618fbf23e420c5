package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the data SDK's event: its id, the widget and button it came from, and its time. */
public class EventBean {
    private final String eventId;
    private final String widgetId;
    private final String btnId;
    private final long time;

    public EventBean(String eventId, String widgetId, String btnId, long time) {
        this.eventId = eventId;
        this.widgetId = widgetId;
        this.btnId = btnId;
        this.time = time;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("eventId", eventId).put("widgetId", widgetId).put("btnId", btnId).put("time", time);
    }
}
