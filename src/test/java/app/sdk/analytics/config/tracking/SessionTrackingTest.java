/*
 * Two Robolectric tests that run the tracker bridge through PluginManager's load, attach and init
 * calls, with OfflineEventStore.instance replaced by a subclass that records what reaches it. The
 * first pins TimeSync's base, sets a common property and starts a level, then resumes and pauses
 * an activity three seconds apart on the shadow clock, and checks the last two saved rows. The
 * second hands over a custom-parameter JSON and checks which events are uploaded and which are
 * saved.
 */
package app.sdk.analytics.config.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.jalravia.TrackerAnalyticsBridge;
import com.plugin.manager.PluginManager;
import com.qq.e.base.IBase;
import com.talmetec.AnalyticsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.OfflineEventStore;
import app.util.TimeSync;
import core.test.Fresh;

// The session tracker as TrackerAnalyticsBridge drives it through PluginManager, handing its rows to the offline store.
@RunWith(RobolectricTestRunner.class)
public class SessionTrackingTest {

    /**
     * An empty Activity that also implements IBase; the resume and pause passed to the plug-ins
     * come from an activity of this type.
     */
    public static class GameActivity extends Activity implements IBase {
    }

    // The store's own statements are hidden strings, so nothing is written here: the test keeps what reaches it.
    private static final List<String> storedRows = new ArrayList<>();

    @Test
    public void levelResultsAndTheTimeBetweenResumeAndPauseAreStoredWithTheUserProperties() {
        Application app = Fresh.app();
        // Emptied before the store is swapped in, since the static list still holds rows from any
        // earlier run in this JVM.
        storedRows.clear();
        OfflineEventStore.instance = new OfflineEventStore() {
            @Override
            public void saveRecord(String type, String data) {
                // Each row is kept as the type, a space, then the data, so the asserts can match
                // the type as a prefix and the JSON fields with contains.
                storedRows.add(type + " " + data);
            }
        };
        TimeSync clock = TimeSync.getInstance();
        // Pinning the base to the current elapsed time and a fixed wall time starts TimeSync's
        // date at that wall time, so from here it moves only with the shadow clock.
        clock.baseElapsed = SystemClock.elapsedRealtime();
        clock.wallTimeBase = 1_700_000_000_000L;
        PluginManager plugins = PluginManager.getInstance();
        // The plug-in is loaded, attached and then initialised, in the order an Application goes
        // through; common parameters are set only after that.
        plugins.loadPlugin(TrackerAnalyticsBridge.class.getName(), app);
        plugins.applicationAttachBaseContext(app, app);
        plugins.init(app);
        Map<String, Object> properties = new HashMap<>();
        properties.put("vip", 2);
        // The level row must later carry "vip":2, so these parameters are expected to be merged
        // into rows saved after this call.
        plugins.trackCommonParameter(properties);

        AnalyticsBridge.recordStartLevel("7");
        Activity game = Robolectric.buildActivity(GameActivity.class).create().get();
        plugins.activityOnResume(game);
        // Three seconds on the shadow clock between resume and pause, so the session-end row must
        // report a duration of 3000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        plugins.activityOnPause(game);

        List<String> rows = storedRows;
        // The level result is expected second to last and the session end last, so the pause must
        // save the level row before the session row.
        String level = rows.get(rows.size() - 2);
        String session = rows.get(rows.size() - 1);
        assertTrue(level, level.contains("\"level\":\"7\"") && level.contains("\"result\":0") && level.contains("\"vip\":2"));
        assertTrue(session, session.startsWith(SessionStore.SESSION_END + " ") && session.contains("\"duration\":3000"));
    }

    @Test
    public void anEventOnTheUploadNowListOfAConfigTheEngineHandsOverIsUploadedAtOnce() {
        Application app = Fresh.app();
        final List<String> uploaded = new ArrayList<>();
        OfflineEventStore.instance = new OfflineEventStore() {
            @Override
            public void saveRecord(String type, String data) {
                uploaded.add("saved " + type);
            }

            @Override
            public void uploadRecord(String type, Map<String, Object> data) {
                uploaded.add("uploaded " + type);
            }
        };
        PluginManager plugins = PluginManager.getInstance();
        plugins.loadPlugin(TrackerAnalyticsBridge.class.getName(), app);
        plugins.applicationAttachBaseContext(app, app);
        plugins.init(app);
        // level_up is named under ConfigManager.EXCLUDED; events on that list are expected to go
        // to uploadRecord instead of saveRecord.
        plugins.trackCustomParameter("{\"" + ConfigManager.EXCLUDED + "\":[\"level_up\"]}");
        // Cleared after init and the config hand-over, so anything those calls saved or uploaded
        // stays out of the comparison.
        uploaded.clear();

        AnalyticsBridge.recordEventWithParams("level_up", new HashMap<String, String>());
        AnalyticsBridge.recordEventWithParams("shop_open", new HashMap<String, String>());

        // The list shows each event took exactly one path, level_up only uploaded and shop_open
        // only saved, in the order they were recorded.
        assertEquals("[uploaded level_up, saved shop_open]", uploaded.toString());
    }
}
