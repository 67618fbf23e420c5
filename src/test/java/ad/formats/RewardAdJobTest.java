/*
 * Drives RewardAdLoader from request to screen, against ads served through AdServer and screenshot
 * or image files on local servers. Two tests cover how screenshot downloads decide when "loaded"
 * fires. The last test loads, shows, and builds the reward activity from the started intent. It
 * closes the screen and then releases the loader.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.reward.cache.RewardAdLoader;
import app.download.cache.DownloadCacheManager;

@RunWith(RobolectricTestRunner.class)
public class RewardAdJobTest {
    /**
     * Callbacks may be added from another thread while await reads the list, hence a copy-on-write
     * list.
     */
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
    public void aScreenshotThatFailsWhileAnotherIsStillLoadingDoesNotFailTheAd() throws Exception {
        MockWebServer screenshots = new MockWebServer();
        screenshots.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /lost.png fails at once with a 404, while every other path answers after one
                // second, so one screenshot fails while the other is still downloading.
                return request.getPath().equals("/lost.png") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("png").setBodyDelay(1, TimeUnit.SECONDS);
            }
        });
        screenshots.start();
        AdServer.serve(AdServer.ad(AdServer.AD_JSON.replace("{\"id\":42,", "{\"id\":42,\"templateType\":\"TEMPLATE_6\","
                + "\"appScreenshotUrls\":[\"" + screenshots.url("/lost.png") + "\",\"" + screenshots.url("/shot.png") + "\"],")));
        AdResources.resourceCache();
        new RewardAdLoader().loadAd("slot-1", loadListener());
        // Waits for two events, and a "failed" in their place would break the assertion below.
        AdServer.await(() -> events.size() == 2);
        assertEquals("[request ok, loaded]", events.toString());
        screenshots.shutdown();
    }

    @Test
    public void aSecondLoadWaitsForItsOwnScreenshots() throws Exception {
        MockWebServer screenshots = AdResources.slowServer();
        AdServer.serve(AdServer.ad(AdServer.AD_JSON));
        AdResources.resourceCache();
        RewardAdLoader loader = new RewardAdLoader();
        loader.loadAd("slot-1", loadListener());
        // The first ad has no screenshot URLs.
        AdServer.await(() -> events.contains("loaded"));

        // The second ad has the new id 43 and one screenshot on the slow server, whose answer
        // comes 500 ms late.
        AdServer.serve(AdServer.ad(AdServer.AD_JSON.replace("{\"id\":42,", "{\"id\":43,\"templateType\":\"TEMPLATE_6\","
                + "\"appScreenshotUrls\":[\"" + screenshots.url("/shot.png") + "\"],")));
        loader.loadAd("slot-1", loadListener());
        AdServer.await(() -> events.size() == 4);
        assertEquals("[request ok, loaded, request ok, loaded]", events.toString());
        // One local screenshot path on the second ad shows that its "loaded" waited for its own
        // screenshot.
        assertEquals(1, loader.adInfo.appScreenshotsLocalPath.size());
        screenshots.shutdown();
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
        // showAd starts the reward screen from the host, and the shadow returns that intent so the
        // screen can be built from it.
        Intent screen = shadowOf(host).getNextStartedActivity();
        RewardVideoAdActivity reward = Robolectric.buildActivity(RewardVideoAdActivity.class, screen).setup().get();
        // Back press followed by finish, while the expected events list complete and closed only
        // once each.
        reward.onBackPressed();
        reward.finish();

        assertEquals("[request ok, loaded, present, complete, closed]", events.toString());
        // Released, the loader no longer listens to the shared resource cache.
        DownloadCacheManager.CacheListener listener = loader.downloadCallback;
        loader.release();
        // The listener captured before release must no longer be registered with the resource
        // loader.
        assertFalse(loader.resourceLoader.listeners.contains(listener));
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
