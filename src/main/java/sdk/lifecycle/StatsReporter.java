/*
 * Records analytics events through AnalyticsBridge, posts remote requests on TaskExecutor, and
 * turns level progress into milestone events. report, reportPair and reportEvent all go through
 * sendEvent, which copies the parameters and logs before recording. setLevel keeps the highest
 * level seen and the time of its first accepted call in static fields, so a lower or repeated
 * level sends nothing. Only levels 1 to 3 map to an event name; any other level still raises
 * currentLevel without reporting.
 */
package sdk.lifecycle;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.talmetec.AnalyticsBridge;

import app.util.FirstLaunchTimer;
import app.util.MmkvStore;
import app.util.Logs;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.task.TaskExecutor;
import app.http.HttpApi;
import app.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {

    /**
     * Receives the response body, or an empty string when the status isn't 200.
     */
    public interface ReportCallback {
        void onResult(String response);
    }

    /**
     * -1 lets the first setLevel with any level of 0 or more pass the guard.
     */
    public static int currentLevel = -1;
    /**
     * 0 means no level accepted yet; the first accepted setLevel sets it once.
     */
    public static long startTime = 0;

    public static void report(String eventName, Map<String, String> specifics) {
        sendEvent(eventName, specifics, false);
    }

    /**
     * The key doubles as the event name, with the pair as its only parameter.
     */
    public static void reportPair(String key, String value) {
        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put(key, value);
        report(key, map);
    }

    /**
     * Example: reportEvent("x") records event "x" with the single parameter x=x.
     */
    public static void reportEvent(String eventName) {
        reportPair(eventName, eventName);
    }

    public static void fetchRemote(String url, final ReportCallback callback) {
        String info = StringDecryptor.decrypt2(new byte[]{}, 178) + url;
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 98), info);
        // The POST, with an empty body, and the callback both run inside the posted task, not
        // during the caller's call.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpApi api = new HttpApi();
                HttpResponse response = api.postJson(url, "");
                if (response.getCode() == 200) {
                    String refInfo = XorCipher.decodeXor(new byte[]{}, 170) + response.getBody();
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 127), refInfo);

                    if (callback != null) {
                        callback.onResult(response.getBody());
                    }
                } else {
                    // Any other status, for example 404, still calls back, with an empty string.
                    if (callback != null) {
                        callback.onResult("");
                    }
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 147), XorCipher.decodeXor(new byte[]{}, 184));
                }
            }
        });
    }

    public static void sendEvent(String eventName, Map<String, String> specific,
                                 boolean quickUpload) {
        HashMap<String, String> details = new HashMap<>();
        // A null map records the event with no parameters.
        if (specific != null) {
            for (String key : specific.keySet()) {
                details.put(key, specific.get(key));
            }
        }
        String remover = XorCipher.decodeXor(new byte[]{}, 202) + eventName;
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 60), remover);
        AnalyticsBridge.recordEventWithParams(eventName, details);
    }


    public static void setLevel(int current) {
        // Only a strictly higher level goes on: with currentLevel 2, setLevel(2) or setLevel(1)
        // returns at once.
        if (current <= currentLevel) {
            return;
        }
        currentLevel = current;
        // The clock starts at the first accepted level, so elapsed times count from there.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String strCurrentLevel = "";
        switch (currentLevel) {
            case 1:
                strCurrentLevel = XorCipher.decodeXor(new byte[]{}, 68);
                break;
            case 2:
                strCurrentLevel = XorCipher.decodeXor(new byte[]{}, 111);
                break;
            case 3:
                strCurrentLevel = XorCipher.decodeXor(new byte[]{}, 109);
                break;
            default:
                break;
        }
        if (strCurrentLevel.length() > 0) {
            ArrayMap<String, String> info = new ArrayMap<>(1);
            info.put(XorCipher.decodeXor(new byte[]{}, 70), Build.CPU_ABI);
            // Elapsed time since the first level, capped at 10 minutes and rounded down to 100 ms
            long time = System.currentTimeMillis() - startTime;
            // Example: 734567 ms elapsed gives 600000, 12345 ms gives 12300, and a negative gap
            // gives -1.
            if (time > 600000) {
                time = 600000;
            } else if (time < 0) {
                time = -1;
            } else {
                time = (time / 100) * 100;
            }
            info.put(StringDecryptor.decrypt2(new byte[]{}, 212), time + "");
            // An extra event goes out before the level's own when its name matches this string.
            if (strCurrentLevel.equals(StringDecryptor.decrypt2(new byte[]{}, 199))) {
                report(StringDecryptor.decrypt2(new byte[]{}, 148), info);
            }

            report(strCurrentLevel, info);

            if (TextUtils.equals(strCurrentLevel,
                    XorCipher.decodeXor(new byte[]{}, 148))) {
                // Reported only once, guarded by a stored flag
                if (MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 164), 0) == 0) {
                    HashMap<String, String> map = new HashMap<>();
                    // The once-only event's single parameter is the first-launch time from
                    // FirstLaunchTimer.
                    String time1 = FirstLaunchTimer.instance().firstLaunchTime + "";
                    map.put(StringDecryptor.decrypt2(new byte[]{}, 41), time1);
                    // The flag is written before the report is sent.
                    MmkvStore.putInt(XorCipher.decodeXor(new byte[]{}, 226), 1);
                    report(XorCipher.decodeXor(new byte[]{}, 15), map);
                }
            }
        }
    }

    public static long getStartTime() {
        return startTime;
    }
}
