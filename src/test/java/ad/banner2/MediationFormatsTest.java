package ad.banner2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ad.formats.AdServer;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import core.test.Ads;
import core.test.Fresh;

// The mediation channel's reward video through the mediation SDK's stand-in, which hands it on to the ad SDK's
// RewardAdLoader: a served ad is shown on the SDK's reward screen, watched and closed; and the channel's checks that
// wait for the SDK to start.
@RunWith(RobolectricTestRunner.class)
public class MediationFormatsTest {

    @Test
    public void aServedRewardVideoIsWatchedAndReachesTheEngineOnce() throws Exception {
        Application app = Fresh.app();
        List<String> engine = Ads.engineSide();
        Activity game = Ads.start(app, Activity.class);
        AdServer.serve(AdServer.ad(AdServer.AD_JSON));
        AdManager2.obtain().loadAdByKey(Ads.json(7, "reward"));
        RewardVideoManager rewards = Ads.channel().messageHandler;
        AdItem reward = AdManager2.obtain().findAdById(7);

        rewards.loadAd(reward);
        AdServer.await(() -> rewards.ads.get(7) != null);
        rewards.showAd(reward, AdManager2.obtain().createAdListener(reward));
        Intent screen = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup().get().finish();

        for (String event : new String[]{"COMPLETED 7", "state 5 7"}) {
            assertEquals(event, 1, Collections.frequency(engine, event));
        }
    }

    // Without an app id the SDK's start fails, and it ends after the checks that came meanwhile: each goes on.
    @Test
    public void checksThatComeWhileTheSdkStartsAreEachDispatchedForTheirOwnSlot() {
        Fresh.app();
        SyncManager channel = new SyncManager();
        final List<String> requested = new ArrayList<>();
        channel.pageHandler = new FeedAdController() {
            @Override
            public void requestFeedAd(AdItem item) {
                requested.add(item.getAdId());
            }
        };

        channel.checkAD(new AdItem(new HashMap<>(Collections.singletonMap(AdItem.KEY_SLOT_ID, "slot-a"))));
        channel.checkAD(new AdItem(new HashMap<>(Collections.singletonMap(AdItem.KEY_SLOT_ID, "slot-b"))));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("slot-a", "slot-b"), requested);
    }
}
