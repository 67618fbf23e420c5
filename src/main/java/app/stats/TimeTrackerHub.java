/*
 * Keeps a map of TimeRecord objects and fans lifecycle calls out to each of them, while forwarding
 * events and startup to StartupController. startAll, flushAll and pauseAll call markStart, flush
 * and onStart on every record. onActivityExit reaches the records only for the main activity.
 */
package app.stats;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.config.AdConfig;
import app.bridge.core.StartupController;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.singleton.Singleton;
import app.util.Logs;
import app.util.MmkvStore;

import java.util.HashMap;

public class TimeTrackerHub extends Singleton {
    public final HashMap<Integer, TimeRecord> records = new HashMap<>();

    public TimeTrackerHub() {
        new HashMap<>();
        new HashMap<>();
    }

    public static TimeTrackerHub instance() {
        // Returns the shared instance kept by Singleton, cast to this class.
        return (TimeTrackerHub) Singleton.getInstance(TimeTrackerHub.class);
    }

    @Override
    public void onActivityExit(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only the activity whose local class name equals the main activity name from AdConfig
        // triggers the per-record exit calls; any other activity returns here.
        String mainActivityName = AdConfig.getInstance().getMainActivityName();
        if (!TextUtils.equals(activity.getLocalClassName(), mainActivityName)) {
            return;
        }
        if (records.size() <= 0) {
            return;
        }
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 73), XorCipher.decodeXor(new byte[]{}, 154));
        for (TimeRecord value : records.values()) {
            value.onActivityExit();
        }
    }

    public void event(String name, HashMap<String, String> params) {
        // Events are not tracked locally here; they are passed straight to StartupController.
        StartupController.getInstance().forwardEvent(name, params);
    }

    public void saveVersion(int versionCode) {
        MmkvStore.putInt(XorCipher.decodeXor(new byte[]{}, 171), versionCode);
    }

    public void pauseAll() {
        if (records.size() <= 0) {
            return;
        }
        for (TimeRecord value : records.values()) {
            value.onStart();
        }
    }

    public void startAll() {
        if (records.size() <= 0) {
            return;
        }
        for (TimeRecord value : records.values()) {
            value.markStart();
        }
    }

    public void flushAll() {
        if (records.size() <= 0) {
            return;
        }
        for (TimeRecord value : records.values()) {
            value.flush();
        }
    }

    public void init() {
        StartupController.getInstance().start();
    }
}
