/*
 * Starts the library and turns each tracked call into a stored event. createInstance sets the app
 * context and the configuration before the stores, receivers, uploaders and the config fetch
 * start, then returns an instance that holds the configuration. track checks the process-wide
 * disable switch and the instance's privacy flag on the caller's thread. It then builds the
 * event's JSON on the shared background executor, merges the caller's properties into it and saves
 * it through EventStore. The switches are volatile, so a value set on one thread is seen by the
 * others.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import ad.support.AppContext;
import ad.support.Logger;
import com.xiaomi.onetrack.cache.EventCache;
import com.xiaomi.onetrack.common.InternalConfig;
import com.xiaomi.onetrack.config.ThresholdConfigManager;
import com.xiaomi.onetrack.event.TrackEvent;
import com.xiaomi.onetrack.event2.EventParams;
import com.xiaomi.onetrack.event2.ReceiverRegistry;
import com.xiaomi.onetrack.storage.EventStore;
import com.xiaomi.onetrack.storage.ReportUploader;
import com.xiaomi.onetrack.upload.UploadScheduler;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.TrackConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * The event tracking library's facade: its switches, the instance made from a {@link Configuration}, and
 * {@link #track(String, Map)}, which builds the event and hands it to the store.
 */
public class OneTrack {
    private static final String TAG = "OneTrack";
    /**
     * Process-wide: one call to setDisable stops tracking for every instance.
     */
    private static volatile boolean disabled;
    private static volatile boolean testMode;

    private final Configuration configuration;
    private final TrackConfig trackConfig = new TrackConfig();
    /**
     * Starts false, so a new instance drops every event until setCustomPrivacyPolicyAccepted(true)
     * is called.
     */
    private volatile boolean privacyPolicyAccepted;

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
        // Sets the app context itself, so this can be called before createInstance.
        AppContext.init(context);
        InternalConfig.setNetworkAccessEnabled(enable);
    }

    // Starts the library's parts: its stores, receivers, uploaders and the global config fetch.
    public static OneTrack createInstance(Context context, Configuration configuration) {
        // The context and the configuration come first because the config fetch queued at the end
        // reads them through AppContext and InternalConfig.
        AppContext.init(context);
        InternalConfig.init(configuration);
        EventStore.init(context);
        EventCache.init(context);
        ReceiverRegistry.initialize(context);
        ReportUploader.getInstance();
        UploadScheduler.getInstance();
        // Only queues the fetch. Whether it reaches the network is decided later on the executor,
        // by the saved refresh time and the network switch.
        ThresholdConfigManager.scheduleUpdate();
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debug) {
        Logger.setDebugEnabled(debug);
    }

    public static void setDisable(boolean disable) {
        disabled = disable;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        privacyPolicyAccepted = accepted;
    }

    // The event's header and its properties make one JSON object; it is built off the main thread.
    public void track(final String eventName, final Map<String, Object> properties) {
        // Checked when track is called, not when the task runs. An event dropped here is not kept
        // for later.
        if (disabled || !privacyPolicyAccepted) {
            Logger.warn(TAG, "tracking is off, dropped " + eventName);
            return;
        }
        // The executor has one thread, so events are built and saved in the order track was
        // called.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The header is built first, so a property with the same key as a header field
                    // replaces it.
                    JSONObject extras = EventParams.buildPayload(eventName, configuration, null, trackConfig, false, false);
                    if (properties != null) {
                        for (Map.Entry<String, Object> property : properties.entrySet()) {
                            // wrap turns maps, collections and arrays into JSON values. A value it
                            // can't convert becomes null, and put with null removes the key.
                            extras.put(property.getKey(), JSONObject.wrap(property.getValue()));
                        }
                    }
                    // The event name fills two of TrackEvent's arguments, and the merged extras go
                    // in as one JSON string.
                    EventStore.getInstance().saveEvent(
                            new TrackEvent(eventName, configuration.getAppId(), eventName, extras.toString()));
                } catch (Exception e) {
                    // Any failure while building or saving is logged and the event is lost;
                    // nothing retries it.
                    Logger.errorWithThrowable(TAG, "track " + eventName, e);
                }
            }
        });
    }

    public enum Mode {
        /**
         * getType gives this lowercase form, which InternalConfig.getSdkType reports.
         */
        APP("app"),
        SDK("sdk");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    public enum NetType {
        NOT_CONNECTED, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, ETHERNET, UNKNOWN
    }
}
