package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the mediation SDK's tracking action (no SDK here): its fields as JSON.
public class BaseAction {
    public final JSONObject mContent = new JSONObject();

    public static class Builder {
        private final BaseAction action = new BaseAction();

        public Builder(Context context) {
            put("package", context.getPackageName());
        }

        private Builder put(String key, String value) {
            try {
                action.mContent.put(key, value);
            } catch (JSONException e) {
                // a string value always goes in
            }
            return this;
        }

        public Builder action(String value) {
            return put("action", value);
        }

        public Builder tagId(String value) {
            return put("tagId", value);
        }

        public Builder triggerId(String value) {
            return put("triggerId", value);
        }

        public BaseAction build() {
            return action;
        }
    }
}
