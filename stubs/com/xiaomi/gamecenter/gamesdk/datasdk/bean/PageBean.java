package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the data SDK's page: its id and where the user came to it from. */
public class PageBean {
    private final String pageId;
    private final String exqi;
    private final String ref;
    private final String position;
    private final String extra;

    public PageBean(String pageId, String exqi, String ref, String position, String extra) {
        this.pageId = pageId;
        this.exqi = exqi;
        this.ref = ref;
        this.position = position;
        this.extra = extra;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("pageId", pageId).put("exqi", exqi).put("ref", ref).put("position", position)
                .put("extra", extra);
    }
}
