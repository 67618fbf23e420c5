package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.banner2.AdSdkInitializer;
import ad.banner2.SyncManager;
import app.stats.LifecycleBridge;
import core.test.Fresh;

// The engine loads, opens, checks and releases an ad; the start has handed the mediation channel to AdManager2 and
// joined the ad manager through ServiceRegistry's LifecycleBridge.
@RunWith(RobolectricTestRunner.class)
public class AdManagerJobTest {

    static List<String> engineSide() {
        final List<String> engine = new ArrayList<>();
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

    static Activity startAds(Application app) {
        AdManager2.obtain().loadPlugin(SyncManager.class.getName());
        LifecycleBridge bridge = new LifecycleBridge();
        bridge.prepare();
        bridge.attachBaseContext(app, app);
        bridge.applicationOnCreate(app);
        bridge.init(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String adJson(int id, String type) throws Exception {
        JSONObject json = new JSONObject();
        json.put(AdItem.KEY_ID, String.valueOf(id));
        json.put(AdItem.KEY_TYPE, type);
        json.put(AdItem.KEY_SOURCE, SyncManager.class.getName());
        json.put(AdItem.KEY_APP_ID, "app-1");
        json.put(AdItem.KEY_SLOT_ID, "slot-" + type);
        return json.toString();
    }

    @Test
    public void anAdLoadsByKeyOpensByTypeIsCheckedAndReleasedThroughTheChannel() throws Exception {
        Application app = Fresh.app();
        List<String> engine = engineSide();
        startAds(app);
        String key = new JSONObject().put(AdItem.KEY_ID, "5").toString();

        AdManager2.obtain().loadAdByKey(adJson(5, "reward"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertEquals("[state 1 5]", engine.toString());

        assertTrue(AdController.instance().loadAd("reward"));
        assertFalse(AdController.instance().loadAd("banner"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdItem.STATE_LOADING, AdManager2.obtain().findAdById(5).getState());

        AdManager2.obtain().checkAd(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(NativeAdProxy.getInstance().getNativeData(5));

        AdManager2.obtain().releaseAdByKey(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[state 1 5, state 2 5, state 3 5, state 6 5]", engine.toString());
        assertTrue(AdManager2.obtain().adsById.isEmpty());
    }
}
