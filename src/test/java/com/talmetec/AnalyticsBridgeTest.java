/*
 * Checks that events sent through AnalyticsBridge and EventTracker reach the MobclickAgent call
 * record, the offline event store and the engine's ad-event mirror. The static instances of
 * EngineAdEvents and OfflineEventStore are swapped for recording subclasses. Both plug-ins are
 * then taken through PluginManager's load, attach, create and init steps, and only after that are
 * the two events sent.
 */
package com.talmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evtelin.EventTracker;
import com.jalravia.TrackerAnalyticsBridge;
import com.milevio.umeng.UmengAnalyticsBridge;
import com.plugin.manager.PluginManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.EngineAdEvents;
import app.db.OfflineEventStore;
import core.test.Fresh;

// The engine records analytics through the static bridges; the start has handed both plug-ins to PluginManager.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    @Test
    public void anEventReachesBothPlugInsTheOfflineStoreAndTheAdMirror() {
        Application app = Fresh.app();
        final List<String> mirrored = new ArrayList<>();
        // Replacing the static instance sends every use of EngineAdEvents.instance in this process
        // to this recorder.
        EngineAdEvents.instance = new EngineAdEvents() {
            @Override
            public void onKeyBehaviorEvent(String eventId, HashMap<String, String> params) {
                mirrored.add(eventId + " " + params);
            }
        };
        // The store's own statements are hidden strings, so nothing is written here: the test keeps what reaches it.
        final List<String> stored = new ArrayList<>();
        OfflineEventStore.instance = new OfflineEventStore() {
            @Override
            public void saveRecord(String type, String data) {
                stored.add(type);
            }
        };
        // Load, attach base context, onCreate, then init; the clears after these steps drop
        // anything recorded during start-up, so only the two events below are counted.
        PluginManager plugins = PluginManager.getInstance();
        plugins.loadPlugin(TrackerAnalyticsBridge.class.getName(), app);
        plugins.loadPlugin(UmengAnalyticsBridge.class.getName(), app);
        plugins.applicationAttachBaseContext(app, app);
        plugins.applicationOnCreate(app);
        plugins.init(app);
        stored.clear();
        mirrored.clear();

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        AnalyticsBridge.recordEventWithParams("level_up", params);
        // An empty map: the MobclickAgent record shows it as null, while the ad mirror keeps it as
        // {}.
        EventTracker.trackEventWithParams("shop_open", new HashMap<String, String>());

        assertTrue(MobclickAgent.calls.contains("event level_up {level=3}"));
        assertTrue(MobclickAgent.calls.contains("event shop_open null"));
        // The store receives only the event types, in call order.
        assertEquals("[level_up, shop_open]", stored.toString());
        assertEquals("[level_up {level=3}, shop_open {}]", mirrored.toString());
    }
}
