/*
 * Holds one cached event: its name, content, extra text, app id, timestamp, type, status, id and
 * priority, each with a plain getter and setter. isValid is the only method with logic.
 */
package com.xiaomi.onetrack.cache.entity;

import android.text.TextUtils;

import ad.support.Logger;

import app.crypto.XorCipher;

public class EventRecord {
    /**
     * These are the values meant for the type field. setType does not check them, and a new
     * record's type is 0, which is TYPE_NORMAL.
     */
    public static final int TYPE_DEBUG = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REALTIME = 1;

    private static final String TAG = null;

    private String eventName = "";

    private String content = "";

    private String extra = "";

    /**
     * Unlike the other strings, appId starts as null, so a new record fails isValid until setAppId
     * gives it a non-empty value.
     */
    private String appId;

    private long timestamp;

    private int type;

    private int status = 0;

    public String getAppId() {
        return this.appId;
    }

    public String getContent() {
        return this.content;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    /**
     * A record is valid only when appId, eventName and content are all non-empty. extra is not
     * checked, so a record built from a batch with an empty category is rejected.
     */
    public boolean isValid() {
        try {
            if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.eventName) || TextUtils.isEmpty(this.content)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 171), XorCipher.decodeXor(new byte[]{}, 13) + e.getMessage());
            return false;
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int id;

    private int priority;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
