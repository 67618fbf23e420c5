/*
 * Starts the ad layer the way the application start does. The sync ad source is loaded into
 * AdManager2 by class name, and the LifecycleBridge runs its prepare, attach, create and init
 * steps on the test application. Robolectric then creates and resumes the requested activity.
 * channel returns that loaded source, engineSide collects every PageHost callback as a string, and
 * json builds an ad item for that source.
 */
package core.test;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ad.banner2.SyncManager;
import ad.manager.AdController;
import ad.manager.AdEventType;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import ad.manager.EventPayload;
import app.stats.LifecycleBridge;

// Test helper: the ad manager started as the start starts it, and the engine's view of the ad events.
public final class Ads {
    public static Activity start(Application app, Class<? extends Activity> activity) {
        AdManager2.obtain().loadPlugin(SyncManager.class.getName());
        LifecycleBridge bridge = new LifecycleBridge();
        bridge.prepare();
        bridge.attachBaseContext(app, app);
        bridge.applicationOnCreate(app);
        bridge.init(app);
        return Robolectric.buildActivity(activity).setup().get();
    }

    public static SyncManager channel() {
        return (SyncManager) AdManager2.obtain().findAdSource(SyncManager.class.getName());
    }

    public static List<String> engineSide() {
        final List<String> engine = new ArrayList<>();
        // The returned list fills as callbacks arrive after registration; for the ad with id 7 it
        // gets entries such as "prepared 7" or "state 2 7".
        AdController.instance().registerPageHost(new AdController.PageHost() {
            @Override
            public void onAdPrepared(AdItem item) {
                engine.add("prepared " + item.getId());
            }

            @Override
            public void onAdFinished(AdItem item) {
                engine.add("finished " + item.getId());
            }

            @Override
            public void onAdEvent(AdItem item, AdEventType type, EventPayload payload) {
                engine.add(type + " " + item.getId());
            }

            @Override
            public void onAdState(AdItem item, int state) {
                engine.add("state " + state + " " + item.getId());
            }
        });
        return engine;
    }

    public static String json(int id, String type) {
        try {
            JSONObject json = new JSONObject();
            // For json(7, "banner") the id is the string "7" and the slot is "slot-banner", with
            // the sync source and app-1.
            json.put(AdItem.KEY_ID, String.valueOf(id));
            json.put(AdItem.KEY_TYPE, type);
            json.put(AdItem.KEY_SOURCE, SyncManager.class.getName());
            json.put(AdItem.KEY_APP_ID, "app-1");
            json.put(AdItem.KEY_SLOT_ID, "slot-" + type);
            return json.toString();
        } catch (JSONException e) {
            // A JSONException becomes an AssertionError so callers need not declare it.
            throw new AssertionError(e);
        }
    }
}
