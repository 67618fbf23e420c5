package ad.banner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ad.manager.AdItem;
import ad.manager.AdManager2;
import core.test.Ads;
import core.test.Fresh;

// The mediation channel's formats, on the mediation SDK's stand-in: a reward video that runs to its end and a
// full-screen ad, each shown and closed by the user.
@RunWith(RobolectricTestRunner.class)
public class MediationFormatsTest {

    private static void idle(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWatchedRewardAndAFullScreenAdReachTheEngineOnceEach() {
        Application app = Fresh.app();
        List<String> engine = Ads.engineSide();
        Activity game = Ads.start(app, Activity.class);
        AdManager2.obtain().loadAdByKey(Ads.json(7, "reward"));
        AdManager2.obtain().loadAdByKey(Ads.json(8, "fullscreen"));
        idle(0);
        SyncManager channel = Ads.channel();
        AdItem reward = AdManager2.obtain().findAdById(7);
        AdItem fullScreen = AdManager2.obtain().findAdById(8);

        channel.messageHandler.loadAd(reward);
        channel.messageHandler.showAd(reward, AdManager2.obtain().createAdListener(reward));
        idle(5);
        Ads.button(game.getWindow().getDecorView(), "Close").performClick();

        channel.logHandler.loadAd(fullScreen);
        channel.logHandler.showFullScreenAd(fullScreen, AdManager2.obtain().createAdListener(fullScreen));
        idle(1);
        Ads.button(game.getWindow().getDecorView(), "Close").performClick();

        for (String event : new String[]{"COMPLETED 7", "state 5 7", "COMPLETED 8", "state 5 8"}) {
            assertEquals(event, 1, Collections.frequency(engine, event));
        }
        assertNull(Ads.button(game.getWindow().getDecorView(), "Close"));
    }
}
