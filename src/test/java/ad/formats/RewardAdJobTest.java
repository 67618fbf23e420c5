package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.reward.cache.RewardAdLoader;

@RunWith(RobolectricTestRunner.class)
public class RewardAdJobTest {
    final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        AdResources.resourceCache();
        new RewardAdLoader().loadAd("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void aRewardAdLoadsItsImageAndItsScreenReportsCompleteAndCloseOnce() throws Exception {
        MockWebServer images = AdResources.imageServer();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        RewardAdLoader loader = new RewardAdLoader();
        loader.loadAd("slot-1", loadListener());
        AdServer.await(() -> events.contains("loaded"));
        assertEquals("[request ok, loaded]", events.toString());
        assertEquals("Sky Race", loader.adInfo.getTitle());
        assertTrue(new File(loader.adInfo.getImgLocalPath()).isFile());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loader.showAd(host, new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdPresent() {
                events.add("present");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onAdDismissed() {
                events.add("closed");
            }
        });
        Intent screen = shadowOf(host).getNextStartedActivity();
        RewardVideoAdActivity reward = Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup().get();
        reward.onBackPressed();
        reward.finish();

        assertEquals("[request ok, loaded, present, complete, closed]", events.toString());
        images.shutdown();
    }

    private RewardVideoAd.RewardVideoLoadListener loadListener() {
        return new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                events.add("request ok");
            }

            @Override
            public void onAdLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }
        };
    }
}
