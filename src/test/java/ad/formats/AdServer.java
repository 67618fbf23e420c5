package ad.formats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import ad.analytics.tracking.BaseAdTracker;
import ad.support.AppContext;
import ad.loader.callback.AdRequestQueue;
import app.ad.listener.AdLoader;
import app.ad.model.AdEntry;

// Test helpers. The ad server's answer can't reach the ad list here: its status code and its list are read under the
// same hidden key (""), so no answer is both successful and non-empty. serve() stands in for the request queue and
// hands the facade's own load listener the ads, parsed from JSON as AdRequestQueue parses them.
public final class AdServer {
    public static final String AD_JSON = "{\"id\":42,\"upId\":\"slot-1\",\"title\":\"Sky Race\",\"summary\":\"Race the sky\","
            + "\"buttonName\":\"Play\",\"brand\":\"Sky Games\",\"actionUrl\":\"https://ads.example/landing\","
            + "\"h5Template\":\"<html><body>ad</body></html>\",\"viewMonitorUrls\":[\"https://monitor.example/view\"]}";

    public static BaseAdInfo ad(String json) {
        return GsonHolder.getGson().fromJson(json, BaseAdInfo.class);
    }

    // The test's application as the ad code's context (AppContext keeps the first one it is given).
    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = null;
        AppContext.init(app);
        return app;
    }

    public static void serve(final BaseAdInfo ad) {
        app();
        ((AdLoader) AdLoader.getInstance()).client = new AdRequestQueue() {
            @Override
            public synchronized void enqueue(AdEntry entry) {
                List<BaseAdInfo> ads = new ArrayList<>(Collections.singletonList(ad));
                entry.data.onAdsLoaded(ads);
            }
        };
    }

    static void unreachable() {
        app();
        ((AdLoader) AdLoader.getInstance()).client = new AdRequestQueue();
    }

    static void clearTracked(BaseAdTracker tracker) {
        Analytics.getInstance(null).getTracker(tracker.trackerName).tracked.clear();
    }

    // The ad events that a tracker has handed to the analytics SDK, as "EVENT monitor-count".
    static List<String> tracked(BaseAdTracker tracker) {
        List<String> events = new ArrayList<>();
        for (Action action : Analytics.getInstance(null).getTracker(tracker.trackerName).tracked) {
            if (action instanceof AdAction) {
                events.add(((AdAction) action).event + " " + ((AdAction) action).adMonitors.size());
            }
        }
        return events;
    }

    // Runs the main looper until the condition holds (background work posts back to it).
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
