package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ad.banner2.AdSdkInitializer;
import ad.formats.AdServer;
import core.test.Ads;
import core.test.Fresh;

// The engine loads, opens, checks and releases an ad; the start has handed the mediation channel to AdManager2 and
// joined the ad manager through ServiceRegistry's LifecycleBridge. The check loads the ad through the mediation SDK's
// stand-in and the ad SDK's template; with no ad server here that load fails and the engine is told so (state 7).
@RunWith(RobolectricTestRunner.class)
public class AdManagerJobTest {

    @Test
    public void anAdLoadsByKeyOpensByTypeIsCheckedAndReleasedThroughTheChannel() throws Exception {
        Application app = Fresh.app();
        List<String> engine = Ads.engineSide();
        Ads.start(app, Activity.class);
        String key = new JSONObject().put(AdItem.KEY_ID, "5").toString();

        AdManager2.obtain().loadAdByKey(Ads.json(5, "reward"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertEquals("[state 1 5]", engine.toString());

        assertTrue(AdController.instance().loadAd("reward"));
        assertFalse(AdController.instance().loadAd("banner"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdItem.STATE_LOADING, AdManager2.obtain().findAdById(5).getState());

        AdManager2.obtain().checkAd(key);
        AdServer.await(() -> engine.size() > 2);
        assertNull(NativeAdProxy.getInstance().getNativeData(5));

        AdManager2.obtain().releaseAdByKey(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[state 1 5, state 2 5, state 7 5, state 6 5]", engine.toString());
        assertTrue(AdManager2.obtain().adsById.isEmpty());
    }
}
