/*
 * Drives InterstitialAdLoader through three outcomes: no server, a video that can't be fetched,
 * and a full load followed by show. The ads are served through AdServer, with the image on a local
 * server and, in the second test, a video on another one. The load and interaction callbacks
 * append to events, and each test asserts the exact sequence.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ad.interstitial.loader.InterstitialAdLoader;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdJobTest {
    /**
     * Callbacks may be added from another thread while await reads the list, hence a copy-on-write
     * list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        AdResources.resourceCache();
        new InterstitialAdLoader().loadAd("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void aVideoThatCanNotBeFetchedEndsInTheLoadListenersError() throws Exception {
        MockWebServer images = AdResources.imageServer();
        MockWebServer videos = new MockWebServer();
        // The video server's single reply is a 404, so fetching the video fails.
        videos.enqueue(new MockResponse().setResponseCode(404));
        videos.start();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images).replace("{\"id\":42,",
                "{\"id\":42,\"videoUrl\":\"" + videos.url("/ad.mp4") + "\",")));
        AdResources.resourceCache();
        new InterstitialAdLoader().loadAd("slot-1", loadListener());
        AdServer.await(() -> events.contains("failed"));
        // The request itself succeeds, so "request ok" comes first, and only the failed video
        // fetch turns the load into a failure.
        assertEquals("[request ok, failed]", events.toString());
        images.shutdown();
        videos.shutdown();
    }

    // The interstitial's controls (InterstitialVideoPresenter) are laid out from a layout named through hidden
    // strings, so the SDK's screen reports a render failure.
    @Test
    public void anInterstitialLoadsItsImageAndItsScreenReportsThatItCanNotLayItOut() throws Exception {
        MockWebServer images = AdResources.imageServer();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.loadAd("slot-1", loadListener());
        AdServer.await(() -> events.contains("loaded"));
        // By the time "loaded" arrives, the image is stored as a file on disk.
        assertTrue(new File(loader.adInfo.getImgLocalPath()).isFile());

        loader.show(Robolectric.buildActivity(Activity.class).setup().get(),
                new InterstitialAd.InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        events.add("show");
                    }

                    @Override
                    public void onAdClick() {
                        events.add("click");
                    }

                    @Override
                    public void onAdClosed() {
                        events.add("closed");
                    }

                    @Override
                    public void onRenderFail(int errorCode, String errorMessage) {
                        events.add("render failed");
                    }
                });

        // This is asserted right after show with no wait, so the render failure is reported within
        // the show call and onAdShow never runs.
        assertEquals("[request ok, loaded, render failed]", events.toString());
        images.shutdown();
    }

    private InterstitialAd.InterstitialAdLoadListener loadListener() {
        return new InterstitialAd.InterstitialAdLoadListener() {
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
