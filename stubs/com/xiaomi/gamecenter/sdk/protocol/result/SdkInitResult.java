package com.xiaomi.gamecenter.sdk.protocol.result;

import org.json.JSONObject;

/** Stand-in for the server's init answer: its code and its crash notice, if any. */
public class SdkInitResult {
    /** A notice that the game is down; type 1 keeps the player out. */
    public static class CrashNotice {
        private final JSONObject json;

        CrashNotice(JSONObject json) {
            this.json = json;
        }

        public int getStatus() {
            return json.optInt("status");
        }

        public int getType() {
            return json.optInt("type");
        }
    }

    private final JSONObject json;

    public SdkInitResult(JSONObject json) {
        this.json = json;
    }

    public int getCode() {
        return json.optInt("code");
    }

    public CrashNotice getCrashNotice() {
        JSONObject notice = json.optJSONObject("crashNotice");
        return notice == null ? null : new CrashNotice(notice);
    }
}
