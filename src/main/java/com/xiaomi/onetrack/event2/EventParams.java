/*
 * Holds the fields of a single tracked event and assembles the JSON payload describing the device
 * and app that travels with it. Events are filled either through Builder or through the public
 * setters, and isValid decides whether the result is complete. The static buildPayload overloads
 * write event name, locale, network, app and configuration values under the key names held in
 * ParamKeys. When the private-event flag is false, the overloads also add device identifiers,
 * session, plugin, account and config-flag entries. The request-based overload takes its per-event
 * values from an EventRequest, while the string-based one reads them from Configuration, AppInfo
 * and the clock.
 */
package com.xiaomi.onetrack.event2;

import ad.support.AppContext;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventRequest;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.AppInfo;
import ad.support.StringUtils;
import com.xiaomi.onetrack.common.InternalConfig;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import ad.support.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.TrackConfig;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are plain mutable holders with no synchronization, so each event object should be
 * confined to a single thread.
 */
public class EventParams {
    private static final String NO_VALUE = null;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REALTIME = 1;
    public static final int TYPE_INSTANT = 2;
    private String eventName;
    private String category;
    private String label;
    private long duration;
    private long timestamp;
    private int priority;
    private JSONObject extras;

    /**
     * Copies all seven builder fields. The extras JSONObject reference is shared with the builder,
     * not duplicated, so later edits to that object are visible here.
     */
    private EventParams(Builder builder) {
        timestamp = builder.timestamp;
        eventName = builder.eventName;
        category = builder.category;
        label = builder.label;
        priority = builder.priority;
        extras = builder.extras;
        duration = builder.duration;
    }

    /**
     * Leaves strings and extras null and numbers zero, so isValid returns false until the name,
     * category and extras have been set.
     */
    public EventParams() {}

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns true only when extras is non-null, contains both decoded keys, and both eventName
     * and category are non-empty; label, duration, priority and timestamp are never checked. For
     * example, extras holding just one of the two keys gives false. Any exception thrown during
     * the check is logged and also yields false.
     */
    public boolean isValid() {
        try {
            if (extras != null && extras.has(StringDecryptor.decrypt2(new byte[] {}, 205)) && extras.has(
                    StringDecryptor.decrypt2(new byte[] {}, 37))
                    && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(category)) {
                return true;
            }
        } catch (Exception exception) {
            Logger.errorWithThrowable(
                    StringDecryptor.decrypt2(new byte[] {}, 193),
                    StringDecryptor.decrypt2(new byte[] {}, 195),
                    exception);
        }
        return false;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Delegates with an empty plugin id, so putPluginId falls back to the plugin id from the
     * configuration.
     */
    public static JSONObject buildPayload(String eventName, Configuration configuration,
            OneTrack.IEventHook eventHook, TrackConfig trackConfig, boolean isPrivateEvent,
            boolean isAdEvent) throws JSONException {
        return buildPayload(eventName, configuration, eventHook, "", trackConfig, isPrivateEvent,
                isAdEvent);
    }

    /**
     * Unlike the string-based overload, this one takes the timestamp, app id, channel and account
     * pair from the request. Its plugin id always comes from the configuration. It also adds a
     * trace-id entry, and its app id ignores isAdEvent.
     */
    public static JSONObject buildPayload(EventRequest request,
            Configuration configuration,
            OneTrack.IEventHook eventHook,
            TrackConfig trackConfig, boolean isPrivateEvent,
            boolean isAdEvent) throws JSONException {
        JSONObject payload = new JSONObject();
        Context context = AppContext.getContext();
        payload.put(ParamKeys.EVENT_NAME, request.getEventName());
        // Identifier, session, plugin, account and config-flag entries are added only for
        // non-private events.
        if (!isPrivateEvent) {
            // A system-level international setting, when present, overrides the configuration's
            // own flag.
            boolean isIntl = SystemInfo.hasInternationalSetting() ? SystemInfo.isInternational()
                    : configuration.isInternational();
            if (isIntl) {
                // In international mode the device id and OAID are omitted. GAID is added only
                // when a hook exists, the hook classifies this event name as a recommend event,
                // and the GAID is non-empty.
                if (eventHook != null && eventHook.isRecommendEvent(request.getEventName())) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        payload.put(ParamKeys.GAID, gaid);
                    }
                }
            } else {
                // These values are put unconditionally; org.json's put removes the key instead of
                // storing null when the value is null.
                String deviceId = DeviceUtil.getDeviceId(context);
                payload.put(ParamKeys.DEVICE_ID, deviceId);
                payload.put(ParamKeys.OAID, OaidManager.getInstance().getOaid(context));
            }
            payload.put(ParamKeys.SESSION_ID, AppContext.getUuid());
            payload.put(ParamKeys.PLUGIN_ID, configuration.getPluginId());
            String accountId = request.getAccountId();
            String accountName = request.getAccountName();
            // Both account values must be non-empty. If either is missing, neither key is written.
            if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountName)) {
                payload.put(ParamKeys.ACCOUNT_ID, accountId);
                payload.put(ParamKeys.ACCOUNT_NAME, accountName);
            }
            payload.put(ParamKeys.CONFIG_FLAG, SystemInfo.getConfigFlag());
        }
        payload.put(ParamKeys.IS_AD_EVENT, isAdEvent);
        payload.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        payload.put(ParamKeys.ANDROID_VERSION, DeviceUtil.getAndroidVersion());
        payload.put(ParamKeys.OS_NAME, XorCipher.decodeXor(new byte[] {}, 249));
        payload.put(ParamKeys.LANGUAGE, SystemInfo.getLanguage());
        payload.put(ParamKeys.REGION, SystemInfo.getRegion());
        payload.put(ParamKeys.TIMEZONE, SystemInfo.getTimezone());
        payload.put(ParamKeys.PACKAGE_NAME, AppContext.getContext().getPackageName());
        // Uses the request's timestamp, not the time at which the payload is built.
        payload.put(ParamKeys.TIMESTAMP, request.getTimestamp());
        payload.put(ParamKeys.DEVICE_TYPE, SystemInfo.getDeviceType());
        payload.put(
                ParamKeys.NETWORK_INFO,
                NetworkUtils.getNetworkType(context).toString());
        payload.put(ParamKeys.BRAND, SystemInfo.getBrand());
        payload.put(ParamKeys.PROTOCOL_VERSION, XorCipher.decodeXor(new byte[] {}, 239));
        payload.put(ParamKeys.APP_ID, request.getAppId());
        payload.put(ParamKeys.SDK_TYPE, InternalConfig.getSdkType());
        // A null or empty request channel falls back to a decoded default.
        String channel = !TextUtils.isEmpty(request.getChannel()) ? request.getChannel()
                : StringDecryptor.decrypt2(new byte[] {}, 3);
        payload.put(ParamKeys.CHANNEL, channel);
        // A configuration with no mode is reported as the APP mode type.
        String mode = configuration.getMode() != null ? configuration.getMode().getType()
                : OneTrack.Mode.APP.getType();
        payload.put(ParamKeys.MODE, mode);
        payload.put(ParamKeys.SIM_OPERATOR, StringUtils.nullToEmpty(AppInfo.getSimOperator()));
        // The debug key is written only when debugging is enabled; it is absent, not false,
        // otherwise.
        if (AppContext.debugEnabled) {
            payload.put(ParamKeys.DEBUG_FLAG, true);
        }
        // trackConfig is dereferenced here, so it must not be null.
        payload.put(ParamKeys.TRACK_CONFIG, trackConfig.getValue());
        payload.put(ParamKeys.MAC_ADDRESS, DeviceUtil.getMacAddress());
        payload.put(ParamKeys.IS_PRIVATE_EVENT, isPrivateEvent);
        // The trace id is a fixed decoded string, the same for every payload.
        payload.put(ParamKeys.TRACE_ID, XorCipher.decodeXor(new byte[] {}, 150));
        return payload;
    }

    /**
     * Timestamp, app id, channel, plugin id and account values come from the clock, configuration
     * and AppInfo rather than from a request object. This overload never adds a trace id.
     */
    public static JSONObject buildPayload(String
            eventName,
            Configuration configuration,
            OneTrack.IEventHook eventHook, String pluginId,
            TrackConfig trackConfig,
            boolean isPrivateEvent, boolean isAdEvent) throws JSONException {
        JSONObject payload = new JSONObject();
        Context context = AppContext.getContext();
        payload.put(ParamKeys.EVENT_NAME, eventName);
        if (!isPrivateEvent) {
            boolean isIntl = SystemInfo.hasInternationalSetting() ? SystemInfo.isInternational()
                    : configuration.isInternational();
            if (isIntl) {
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String gaid = DeviceUtil.getGaid(context);
                    if (!TextUtils.isEmpty(gaid)) {
                        payload.put(ParamKeys.GAID, gaid);
                    }
                }
            } else {
                String deviceId = DeviceUtil.getDeviceId(context);
                payload.put(ParamKeys.DEVICE_ID, deviceId);
                payload.put(ParamKeys.OAID, OaidManager.getInstance().getOaid(context));
            }
            payload.put(ParamKeys.SESSION_ID, AppContext.getUuid());
            putPluginId(payload, configuration, pluginId);
            putAppInfo(payload, context);
            payload.put(ParamKeys.CONFIG_FLAG, SystemInfo.getConfigFlag());
        }
        payload.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        payload.put(ParamKeys.ANDROID_VERSION, DeviceUtil.getAndroidVersion());
        payload.put(ParamKeys.OS_NAME, XorCipher.decodeXor(new byte[] {}, 229));
        payload.put(ParamKeys.LANGUAGE, SystemInfo.getLanguage());
        payload.put(ParamKeys.REGION, SystemInfo.getRegion());
        payload.put(ParamKeys.TIMEZONE, SystemInfo.getTimezone());
        payload.put(ParamKeys.PACKAGE_NAME, AppContext.getContext().getPackageName());
        // Stamped at build time, so two payloads for one event built a few milliseconds apart
        // differ in this field.
        payload.put(ParamKeys.TIMESTAMP, System.currentTimeMillis());
        payload.put(ParamKeys.DEVICE_TYPE, SystemInfo.getDeviceType());
        payload.put(
                ParamKeys.NETWORK_INFO,
                NetworkUtils.getNetworkType(context).toString());
        payload.put(ParamKeys.BRAND, SystemInfo.getBrand());
        payload.put(ParamKeys.PROTOCOL_VERSION, XorCipher.decodeXor(new byte[] {}, 244));
        // Ad events report the configuration's separate ad-event app id instead of its regular app
        // id.
        if (isAdEvent) {
            payload.put(ParamKeys.APP_ID, configuration.getAdEventAppId());
        } else {
            payload.put(ParamKeys.APP_ID, configuration.getAppId());
        }
        payload.put(ParamKeys.IS_AD_EVENT, isAdEvent);
        payload.put(ParamKeys.SDK_TYPE, InternalConfig.getSdkType());
        // An empty or null configuration channel falls back to a decoded default.
        String channel = !TextUtils.isEmpty(configuration.getChannel()) ? configuration.getChannel()
                : XorCipher.decodeXor(new byte[] {}, 250);
        payload.put(ParamKeys.CHANNEL, channel);
        String mode = configuration.getMode() != null ? configuration.getMode().getType()
                : OneTrack.Mode.APP.getType();
        payload.put(ParamKeys.MODE, mode);
        payload.put(ParamKeys.SIM_OPERATOR, StringUtils.nullToEmpty(AppInfo.getSimOperator()));
        if (AppContext.debugEnabled) {
            payload.put(ParamKeys.DEBUG_FLAG, true);
        }
        payload.put(ParamKeys.TRACK_CONFIG, trackConfig.getValue());
        payload.put(ParamKeys.MAC_ADDRESS, DeviceUtil.getMacAddress());
        payload.put(ParamKeys.IS_PRIVATE_EVENT, isPrivateEvent);
        return payload;
    }

    /**
     * Reads the account pair from AppInfo and writes it only when both parts are non-empty.
     */
    private static void putAppInfo(JSONObject payload, Context context) throws JSONException {
        String accountId = AppInfo.getAccountId();
        String accountName = AppInfo.getAccountName();
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountName)) {
            payload.put(ParamKeys.ACCOUNT_ID, accountId);
            payload.put(ParamKeys.ACCOUNT_NAME, accountName);
        }
    }

    /**
     * An explicit non-empty plugin id wins. For example, the empty string passed by the first
     * overload selects configuration.getPluginId().
     */
    private static void putPluginId(JSONObject payload, Configuration configuration,
            String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            payload.put(ParamKeys.PLUGIN_ID, pluginId);
        } else {
            payload.put(ParamKeys.PLUGIN_ID, configuration.getPluginId());
        }
    }

    /**
     * JSON key names, each decoded once when the class initializes. Both payload overloads use
     * these same keys, so their outputs share one schema. The fields are public static and not
     * final, so reassigning one changes every payload built after that point.
     */
    public static class ParamKeys {
        public static String EVENT_NAME = StringDecryptor.decrypt2(new byte[] {}, 160);
        public static String DEVICE_ID = StringDecryptor.decrypt2(new byte[] {}, 190);
        public static String OAID = XorCipher.decodeXor(new byte[] {}, 131);
        public static String ANDROID_ID = XorCipher.decodeXor(new byte[] {}, 202);
        public static String GAID = StringDecryptor.decrypt2(new byte[] {}, 30);
        public static String PROPERTY_ID = StringDecryptor.decrypt2(new byte[] {}, 170);
        public static String SESSION_ID = StringDecryptor.decrypt2(new byte[] {}, 204);
        public static String DEVICE_MODEL = XorCipher.decodeXor(new byte[] {}, 88);
        public static String ANDROID_VERSION = StringDecryptor.decrypt2(new byte[] {}, 48);
        public static String OS_NAME = XorCipher.decodeXor(new byte[] {}, 229);
        public static String LANGUAGE = XorCipher.decodeXor(new byte[] {}, 95);
        public static String REGION = XorCipher.decodeXor(new byte[] {}, 222);
        public static String TIMEZONE = StringDecryptor.decrypt2(new byte[] {}, 76);
        public static String APP_ID = StringDecryptor.decrypt2(new byte[] {}, 225);
        public static String PACKAGE_NAME = StringDecryptor.decrypt2(new byte[] {}, 138);
        public static String SDK_TYPE = StringDecryptor.decrypt2(new byte[] {}, 178);
        public static String CHANNEL = XorCipher.decodeXor(new byte[] {}, 140);
        public static String TIMESTAMP = XorCipher.decodeXor(new byte[] {}, 175);
        public static String DEVICE_TYPE = XorCipher.decodeXor(new byte[] {}, 65);
        public static String NETWORK_INFO = XorCipher.decodeXor(new byte[] {}, 159);
        public static String BRAND = XorCipher.decodeXor(new byte[] {}, 177);
        public static String PLUGIN_ID = StringDecryptor.decrypt2(new byte[] {}, 133);
        public static String PROTOCOL_VERSION = XorCipher.decodeXor(new byte[] {}, 96);
        public static String ACCOUNT_ID = StringDecryptor.decrypt2(new byte[] {}, 41);
        public static String ACCOUNT_NAME = StringDecryptor.decrypt2(new byte[] {}, 111);
        public static String CONFIG_FLAG = XorCipher.decodeXor(new byte[] {}, 155);
        public static String MODE = XorCipher.decodeXor(new byte[] {}, 194);
        public static String SIM_OPERATOR = XorCipher.decodeXor(new byte[] {}, 76);
        public static String DEBUG_FLAG = XorCipher.decodeXor(new byte[] {}, 223);
        public static String TRACK_CONFIG = XorCipher.decodeXor(new byte[] {}, 114);
        public static String MAC_ADDRESS = StringDecryptor.decrypt2(new byte[] {}, 238);
        public static String IS_AD_EVENT = XorCipher.decodeXor(new byte[] {}, 71);
        public static String IS_PRIVATE_EVENT = XorCipher.decodeXor(new byte[] {}, 142);
        public static String EXTRA_H = StringDecryptor.decrypt2(new byte[] {}, 139);
        public static String TRACE_ID = XorCipher.decodeXor(new byte[] {}, 227);
    }

    /**
     * Collects event fields for a single EventParams. All of them default to zero or null, and
     * build performs no validation, so call isValid on the result.
     */
    public static class Builder {
        private long timestamp;
        private String eventName;
        private String category;
        private String label;
        private long duration;
        private int priority;
        private JSONObject extras;

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setEventName(String name) {
            this.eventName = name;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Snapshots the current field values; the builder can be reused, but every instance it
         * produces shares whichever extras object was set at build time.
         */
        public EventParams build() {
            return new EventParams(this);
        }
    }
}
