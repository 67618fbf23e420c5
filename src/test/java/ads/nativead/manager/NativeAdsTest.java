/*
 * Both tests start the ad stack with Ads.start and load a feed ad through loadFeed, then follow
 * that ad to its end. One dispatches it through NativeAdProxy to a view in the game window and
 * closes it there. The other opens SplashAdActivity for it and waits out the countdown to the skip
 * button. Time moves only through idle, so timed posts fire in step with the clock.
 */
package ads.nativead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ex.qqdzz.mi.R;
import com.welrora.SplashAdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ad.formats.AdServer;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;
import app.crypto.XorCipher;
import app.splash.overlay.NativeFeedView;
import app.template.web.WebContentView;
import core.test.Ads;
import core.test.Fresh;

// Feed ads that the mediation channel loads are shown by NativeAdManager's views, or full-screen by the splash ad
// activity.
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private static void idle(int millis) {
        // The clock moves first, so messages timed up to the new moment are due when the looper
        // runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The feed ad's template, served to the ad SDK's template that the mediation stand-in hands it on to.
    private static AdItem loadFeed(int id) throws Exception {
        // The ad response is set up before the load and check, so the request they lead to is
        // answered.
        AdServer.serve(AdServer.ad(AdServer.AD_JSON));
        AdManager2.obtain().loadAdByKey(Ads.json(id, "feed"));
        idle(0);
        // checkAd takes a JSON key with the id as a string under AdItem.KEY_ID.
        AdManager2.obtain().checkAd(new JSONObject().put(AdItem.KEY_ID, String.valueOf(id)).toString());
        idle(0);
        // The item is read back after the looper has run, so it reflects both the load and the
        // check.
        return AdManager2.obtain().findAdById(id);
    }

    /**
     * Depth-first, in child order: returns root itself if it matches, else the first match below
     * it, or null when there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFeedAdIsDispatchedToItsViewRendersThereAndClosesWithItsData() throws Exception {
        Application app = Fresh.app();
        List<String> engine = Ads.engineSide();
        Activity game = Ads.start(app, Activity.class);
        AdItem feed = loadFeed(9);
        assertNotNull(NativeAdProxy.getInstance().getNativeData(9));

        // The listener comes from AdManager2 for this very item, so the close below reports to the
        // engine.
        assertTrue(NativeAdProxy.getInstance().dispatchNativeAd(feed, AdManager2.obtain().createAdListener(feed)));
        idle(300);
        // The feed view is searched from the window's decor view, so it must have been attached to
        // the game's window.
        View view = find(game.getWindow().getDecorView(), NativeFeedView.class);
        assertNotNull(view);
        assertNotNull(find(view, WebContentView.class));

        // Closing detaches the feed view and drops the proxy's data for id 9; the engine must hear
        // state 5 for it exactly once.
        NativeAdProxy.getInstance().closeNativeAd(9);
        assertNull(view.getParent());
        assertNull(NativeAdProxy.getInstance().getNativeData(9));
        assertEquals(1, Collections.frequency(engine, "state 5 9"));
    }

    @Test
    public void theSplashAdActivitysSkipButtonFinishesItAfterTheCountdown() throws Exception {
        Application app = Fresh.app();
        Ads.start(app, Activity.class);
        loadFeed(4);
        // The extra's key comes from XorCipher; its value is the id loaded just above.
        Intent intent = new Intent(app, SplashAdActivity.class).putExtra(XorCipher.decodeXor(new byte[]{}, 158), 4);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        idle(0);
        // At the start, ikd shows, the skip view ger is hidden, and the ycp container holds one
        // child.
        View skip = splash.findViewById(R.id.ger);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ikd).getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.ycp)).getChildCount());

        // Fifteen seconds runs the countdown out: skip appears and ikd hides.
        idle(15_000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ikd).getVisibility());
        skip.performClick();

        // Skip finishes the activity and removes ad 4 from AdManager2.
        assertTrue(splash.isFinishing());
        assertNull(AdManager2.obtain().findAdById(4));
    }
}
