/*
 * Builds each analytics event and decides where it goes. reportEvent first lets shouldDropEvent
 * stop it, then adds common fields and the session id, then either uploads it at once (events on
 * the upload-now list) or saves it as JSON in OfflineEventStore, flushing once 30 records are
 * stored. It also times play: resumeTime opens a span when an IBase activity resumes or markActive
 * runs, and a pause turns that span into a session_end report. init opens the store, syncs time
 * and loads the config and event lists that the other calls read.
 */
package app.sdk.analytics.config.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.base.IBase;

import app.sdk.analytics.config.AppConfig;
import app.config.report.AnalyticsConfig;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.db.OfflineEventStore;
import app.util.Logs;
import app.util.MmkvStore;
import app.util.TimeSync;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionTracker {
    /**
     * getInstance creates this on its first call, without locking.
     */
    public static SessionTracker instance;
    public Context appContext;

    public static SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    /**
     * Start of the current timed span, in ms of TimeSync time, where 0 means no span is open.
     * onActivityResumed and markActive set it, and onActivityPaused clears it.
     */
    public long resumeTime = 0;
    /**
     * Time of the last markActive call, in ms.
     */
    public long lastActiveTime = 0;

    public String getDailyTag() {
        // The tag depends on whether a full day has passed since the stored time
        Date currentDate;
        currentDate = TimeSync.getInstance().getCurrentDate();
        long currentTime = currentDate.getTime();
        long lastSaveTime = MmkvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 0xB3), 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a stored 0 gives the first tag, while
        // a stored value 1,000 ms before now gives the second.
        if (currentTime - lastSaveTime >= 24 * 60 * 60 * 1000) {
            return XorCipher.decodeXor(new byte[]{}, 0x4C);
        } else {
            return XorCipher.decodeXor(new byte[]{}, 0x30);
        }
    }

    /**
     * Adds the fields every event carries: its name, the current time in ms, a fresh random UUID,
     * two running counters each raised by 1 on every call, whether TimeSync has synced (1 or 0),
     * and elapsed realtime. The extras are added last, so they overwrite any key of the same name.
     */
    public void fillCommonParams(String eventName, Map<String, Object> eventObj) {
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0x5E), eventName);

        Date currentDate;
        currentDate = TimeSync.getInstance().getCurrentDate();
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0x3E), currentDate.getTime());
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0x3A), UUID.randomUUID().toString());
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0xFB),
                AnalyticsConfig.getInstance().incrementCounter(StringDecryptor.decrypt2(new byte[]{}, 0xEA), 1));
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0xE4),
                AnalyticsConfig.getInstance().incrementCounter(XorCipher.decodeXor(new byte[]{}, 0xF2), 1));
        eventObj.put(XorCipher.decodeXor(new byte[]{}, 0x82), TimeSync.getInstance().synced ? 1 : 0);
        eventObj.put(StringDecryptor.decrypt2(new byte[]{}, 0x91), TimeSync.getInstance().getElapsedRealtime());

        HashMap extraParams;
        extraParams = AnalyticsConfig.getInstance().extraMap;
        if (extraParams != null && extraParams.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor.decrypt2(new byte[]{}, 0xD1));
            sb.append(extraParams);
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0x60), sb.toString());
            eventObj.putAll(extraParams);
        }
    }

    /**
     * Hands the string to AnalyticsConfig.parseConfigJson, then rebuilds ConfigManager's lists so
     * they follow whatever that changed.
     */
    public void setUserId(String userId) {
        AnalyticsConfig.getInstance().parseConfigJson(userId);
        ConfigManager.getInstance().loadConfig();
    }

    public void setCustomParams(String eventName, HashMap<String, String> eventParams) {
        AnalyticsConfig.getInstance().reportEvent(eventName, eventParams);
    }

    /**
     * Events on the upload-now list skip the local store and go through uploadRecord; for all
     * other events it returns false, so the caller saves them.
     */
    public final boolean tryRouteEvent(String eventName, Map<String, Object> eventMap) {
        if (!ConfigManager.getInstance().isExcluded(eventName)) {
            return false;
        }
        OfflineEventStore.getInstance().uploadRecord(eventName, eventMap);
        return true;
    }

    /**
     * Builds the result, level and reason params and reports them under one fixed event name.
     */
    public void reportResult(int type, String adSuccessType, String reason) {
        Map<String, Object> params = SessionStore.getInstance().buildParams(type, adSuccessType, reason);

        String eventType = XorCipher.decodeXor(new byte[]{}, 0x7F);

        reportEvent(eventType, params);
    }

    /**
     * Stores the current time only while the stored value is 0, so the first launch time is kept
     * and later calls change nothing.
     */
    public void recordFirstLaunch() {
        if (MmkvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 0x3D), 0) == 0) {
            MmkvStore.putLong(XorCipher.decodeXor(new byte[]{}, 0x6A),
                    TimeSync.getInstance().getCurrentDate().getTime());
        }
    }

    public void flushCache() {
        AnalyticsConfig.getInstance().markTimestamp();
    }

    /**
     * Synchronized, so events are filled, stored and counted one at a time. The caller's map is
     * filled in place, and any Throwable is printed and the event is lost.
     */
    public synchronized void reportEvent(String eventName, Map<String, Object> eventMap) {
        try {
            // The drop check runs before a null map is replaced, so shouldDropEvent may receive
            // null.
            if (shouldDropEvent(eventName, eventMap)) {
                return;
            }
            if (null == eventMap) {
                eventMap = new HashMap<>();
            }

            // Only these two event names get AnalyticsConfig's report params merged in;
            // fillCommonParams runs afterwards, so its fields win on a clash.
            if (XorCipher.decodeXor(new byte[]{}, 0x30).equals(eventName)
                    || StringDecryptor.decrypt2(new byte[]{}, 0x8E).equals(eventName)) {
                eventMap.putAll(AnalyticsConfig.getInstance().buildReportParams(eventName, 0));
            }

            // generate basic report info
            fillCommonParams(eventName, eventMap);

            SessionStore.getInstance().handleEvent(eventName, eventMap);

            if (!tryRouteEvent(eventName, eventMap)) {
                OfflineEventStore.getInstance().saveRecord(eventName, new JSONObject(eventMap).toString());
            }

            // Once the store holds 30 or more records, pending records are flushed.
            int total = OfflineEventStore.getInstance().countRecords();
            if (total >= 30) {
                OfflineEventStore.getInstance().flushPending();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setUserProperties(Map<String, Object> eventMap) {
        AnalyticsConfig.getInstance().saveExtraParams(eventMap);
    }

    /**
     * Only IBase activities close the span. The duration is TimeSync now minus resumeTime; for
     * example, 1,045,000 - 1,000,000 gives 45,000 ms, reported as session_end. Pending records are
     * flushed on every IBase pause, with or without a span.
     */
    public void onActivityPaused(Activity activity) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0xC0),
                StringDecryptor.decrypt2(new byte[]{}, 0xDB) + activity.getLocalClassName());

        if (activity instanceof IBase) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0xBF),
                    StringDecryptor.decrypt2(new byte[]{}, 0x13) + resumeTime);

            synchronized (this) {
                if (resumeTime > 0) {
                    Date currentDate;
                    currentDate = TimeSync.getInstance().getCurrentDate();
                    // The int cast wraps a span over 2,147,483,647 ms, which can make it negative
                    // and so leave it unreported.
                    long totalLen = (int) (currentDate.getTime() - resumeTime);
                    // Reset even when the gap is not positive, so the next resume opens a fresh
                    // span.
                    resumeTime = 0;
                    if (totalLen > 0) {
                        SessionStore.getInstance().sendReport((int) totalLen);
                    }
                }
            }
            OfflineEventStore.getInstance().flushPending();
        }
    }

    /**
     * Opens a span only when none is open, so a second resume without a pause keeps the earlier
     * start.
     */
    public void onActivityResumed(Activity activity) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0x8C),
                StringDecryptor.decrypt2(new byte[]{}, 0xEE) + activity.getLocalClassName());

        if (activity instanceof IBase) {
            if (resumeTime == 0) {
                Date currentDate;
                currentDate = TimeSync.getInstance().getCurrentDate();
                resumeTime = currentDate.getTime();
            }
        }
    }

    // Returns true when the event is handled here and must not be stored as usual
    public boolean shouldDropEvent(String eventName, Map<String, Object> eventMap) {
        // The checks run in order. With the report switch at 0, every event is dropped. Next, when
        // the stored ad-source detection string equals a set value, every event not on the white
        // list is dropped. Last, an event on the count-only list is counted through recordEvent
        // instead of stored, so even a whitelisted event can end up only counted.
        if (AnalyticsConfig.getInstance().getReportSwitch() == 0) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0xDE), XorCipher.decodeXor(new byte[]{}, 0xCE));
            return true;
        }

        // Gives an empty string when nothing is stored, and the isEmpty check lets that case
        // through to the next check.
        String adSrcDetectStr = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 0xA5), "");

        if (!TextUtils.isEmpty(adSrcDetectStr) && StringDecryptor.decrypt2(new byte[]{}, 0x59).equals(adSrcDetectStr)
                && !ConfigManager.getInstance().isWhiteListed(eventName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(eventName);
            sb.append(XorCipher.decodeXor(new byte[]{}, 0x2A));
            sb.append(adSrcDetectStr);
            sb.append(StringDecryptor.decrypt2(new byte[]{}, 0x1B));
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 0x07), sb.toString());
            return true;
        }

        int type = ConfigManager.getInstance().getListType(eventName);
        if (type != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append(XorCipher.decodeXor(new byte[]{}, 0x00));
            sb.append(eventName);
            sb.append(StringDecryptor.decrypt2(new byte[]{}, 0xD2));
            sb.append(eventMap);
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0x3D), sb.toString());
            ConfigManager.getInstance().recordEvent(type, eventName, eventMap);
            return true;
        }

        return false;
    }

    public void stopTasks() {
        TaskScheduler.getInstance().stopAll();
    }

    public void saveSessionKey(String pidx) {
        MmkvStore.putString(XorCipher.decodeXor(new byte[]{}, 0xEC), pidx);
    }

    /**
     * Always updates lastActiveTime and opens a span if none is open, so a later onActivityPaused
     * times the span from here.
     */
    public void markActive() {
        lastActiveTime = TimeSync.getInstance().getCurrentDate().getTime();
        if (resumeTime == 0) {
            Date currentDate = TimeSync.getInstance().getCurrentDate();
            resumeTime = currentDate.getTime();
        }
    }

    /**
     * Runs setup in a fixed order inside one try; a Throwable at any step skips every later step
     * and is only logged.
     */
    public void init(Context context) {
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 0x3C), StringDecryptor.decrypt2(new byte[]{}, 0xD4));

        appContext = context;
        try {
            AnalyticsConfig.getInstance().saveInt(XorCipher.decodeXor(new byte[]{}, 0x5E), 0);

            TimeSync.getInstance().syncWithServers();
            OfflineEventStore.getInstance().open(context);

            AnalyticsConfig.getInstance().fetchRemoteConfig();
            AppConfig.getInstance().saveConfig();

            // A new random session id on each init, which handleEvent stamps on every later event.
            SessionStore.getInstance().init();
            TaskScheduler.getInstance().start();

            AnalyticsConfig.getInstance().loadConfig();
            // ConfigManager rebuilds its lists from configMap as it stands after
            // AnalyticsConfig.loadConfig above.
            ConfigManager.getInstance().loadConfig();
            AnalyticsConfig.getInstance().loadExtras();
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 0x66), StringDecryptor.decrypt2(new byte[]{}, 0xD6) + e);
        }
    }
}
