/*
 * Two Robolectric tests: one times play on TimeTrackerHub across two resume-to-pause spans of the
 * shadow clock, and the other checks which saved events AnalyticsSettings passes to its callback
 * once an allow list is saved.
 */
package app.stats;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import core.test.Fresh;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeAndCountersTest {

    @Test
    public void playTimeCountsFromResumeToPauseOnly() {
        Fresh.app();
        TimeTrackerHub hub = TimeTrackerHub.instance();
        // init runs before the activity is built, so the hub sees its first resume.
        hub.init();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create().start().resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        game.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        game.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        game.pause();

        // Ten seconds before the first pause plus five after the resume give 15; the 30 seconds
        // spent paused are not counted.
        assertEquals(15, hub.records.get(0).totalSeconds);
    }

    @Test
    public void onlyAllowedCountedEventsReachTheListener() {
        Fresh.app();
        final List<String> heard = new ArrayList<>();
        AnalyticsSettings settings = AnalyticsSettings.getInstance();
        settings.registerCallback(new AnalyticsSettings.Callback() {
            @Override
            public void onResult(String id, HashMap<String, String> params) {
                heard.add(id);
            }
        });
        // One event id serves both as the saved event and as the allow list's only entry.
        String counted = StringDecryptor.decrypt2(new byte[]{}, 246);
        HashMap<String, String> params = new HashMap<>();
        params.put(XorCipher.decodeXor(new byte[]{}, 102), "boss");

        // Saved before any list exists, so the callback hears nothing yet.
        settings.saveMap(counted, params);
        settings.saveList(new ArrayList<>(Arrays.asList(counted)));
        // The id is now on the list, so this save reaches the callback, the only one that does.
        settings.saveMap(counted, params);
        // "other" is not on the list, so it never reaches the callback.
        settings.saveMap("other", params);

        assertEquals(Arrays.asList(counted), heard);
    }
}
