/*
 * Pins down rules kept in the ad manager package: AdLoadTracker's per-minute load counter and its
 * ring of error slots, AdManager2's hiding and restoring of the banner layer around overlays, and
 * AdController's timing of a stay in the background. The tracker tests first write its
 * package-visible fields to reset the singleton to a known start. They then drive its calls and
 * read those fields back.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.qq.e.base.IInApp;
import app.crypto.StringDecryptor;
import app.stats.LifecycleBridge;
import core.test.Fresh;

@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {

    /**
     * An activity type implementing IInApp; the banner test builds this instead of a plain
     * Activity.
     */
    public static class GameActivity extends Activity implements IInApp {
    }

    @Test
    public void moreThanAHundredLoadsInOneMinuteAreReportedOnce() {
        Fresh.app();
        final List<String> reported = new ArrayList<>();
        // Swapping the shared EngineAdEvents instance collects each key behavior event id into
        // reported.
        EngineAdEvents.instance = new EngineAdEvents() {
            @Override
            public void onKeyBehaviorEvent(String eventId, HashMap<String, String> params) {
                reported.add(eventId);
            }
        };
        AdLoadTracker tracker = AdLoadTracker.getInstance();
        // The window starts now and is empty, so every count below is measured from this point.
        tracker.windowEventCount = 0;
        tracker.windowStartMs = SystemClock.elapsedRealtime();

        // A hundred loads in one window reach the limit without passing it, so nothing is
        // reported.
        for (int i = 0; i < 100; i++) {
            tracker.recordRate("reward");
        }
        // This empty-type call, the window's hundred-and-first, raises no report either.
        tracker.recordRate("");
        // Moving the clock 61 seconds ahead passes the one-minute window, so the next calls count
        // in a new window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        for (int i = 0; i < 100; i++) {
            tracker.recordRate("reward");
        }
        assertEquals(0, reported.size());

        // The 101st load in the new window is the first to pass a hundred, and it gives the single
        // report.
        tracker.recordRate("reward");
        assertEquals(1, reported.size());
    }

    @Test
    public void loadErrorsAreCountedInTheSlotTheyTakeAndTheSixthClearsTheRing() {
        Fresh.app();
        AdLoadTracker tracker = AdLoadTracker.getInstance();
        // The ring starts at slot 0 with no errors counted and every slot state cleared.
        tracker.slotIndex = 0;
        tracker.errorCount = 0;
        Arrays.fill(tracker.slotStates, 0);

        // Worked count: 1 after the first event and its slot opening, 5 after four more events,
        // then the sixth event drops errorCount to 0 and returns slotIndex to 0.
        tracker.recordEvent("reward");
        tracker.recordSlotOpen("reward");
        assertEquals(1, tracker.errorCount);
        for (int i = 0; i < 4; i++) {
            tracker.recordEvent("reward");
        }
        assertEquals(5, tracker.errorCount);

        tracker.recordEvent("reward");
        assertEquals(0, tracker.errorCount);
        assertEquals(0, tracker.slotIndex);
    }

    @Test
    public void bannersHideWhileAnOverlayHasContentAndComeBackAfter() {
        Fresh.app();
        Robolectric.buildActivity(GameActivity.class).setup();
        AdManager2 manager = AdManager2.obtain();
        // The banner layer and the overlay layer are fetched with different decrypt2 keys; the
        // test watches the first and fills the second.
        FrameLayout banners = manager.getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 236));

        // hideBanners must both hide the layer and set the show state to 0 once the looper has
        // run.
        manager.hideBanners();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banners.getVisibility());
        assertEquals(0, manager.getShowState());

        manager.resetBanners();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banners.getVisibility());

        // A child in the other container gives the overlay content, which is the condition under
        // which showOverlay hides the banners again.
        manager.getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 23)).addView(new View(banners.getContext()));
        manager.showOverlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banners.getVisibility());
        assertEquals(0, manager.getShowState());
    }

    // The game has run for 20 seconds when it goes to the background for a moment: that stay is not a long one.
    @Test
    public void aShortStayInTheBackgroundIsTimedFromWhenItBegins() {
        Application app = Fresh.app();
        LifecycleBridge bridge = new LifecycleBridge();
        // The bridge's startup calls are made in the order an application reaches them, all before
        // the game activity is built.
        bridge.prepare();
        bridge.attachBaseContext(app, app);
        bridge.applicationOnCreate(app);
        bridge.init(app);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        AdController ads = AdController.instance();
        // Moving backgroundSince 20 seconds back means a measure from this older mark would span
        // the play time; the stop has to set a new mark for refreshIfDue to see only the brief
        // stay.
        ads.backgroundSince -= 20_000L;

        game.pause().stop();
        ads.refreshIfDue();

        assertFalse(ads.longBackground);
    }
}
