/*
 * Drives FeedAdLoader through a request that fails and through a full load and show of a served ad
 * whose image is on a local server. The load callbacks and the interaction callbacks both append
 * to events. The final assertion therefore checks their order across loading and showing.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.FeedAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.feed.loader.FeedAdLoader;

@RunWith(RobolectricTestRunner.class)
public class FeedAdJobTest {
    /**
     * Callbacks may be added from another thread while await reads the list, hence a copy-on-write
     * list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        AdResources.resourceCache();
        new FeedAdLoader().load("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    // The feed's own layout and views are named by hidden strings, so its view can't be made: getView reports a
    // render failure, while the exposure of the host's container is still reported.
    @Test
    public void aFeedAdCachesItsImageAndIsSeenInItsContainer() throws Exception {
        MockWebServer images = AdResources.imageServer();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        FeedAdLoader loader = new FeedAdLoader();
        loader.load("slot-1", loadListener());
        // Waiting for "cached" means the image is stored before show is called.
        AdServer.await(() -> events.contains("cached"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        loader.show(activity, container, new FeedAd.FeedInteractionListener() {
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

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }
        });
        // getView returns null right after show is called.
        assertNull(loader.getView());
        AdServer.await(() -> events.contains("show"));

        // "request ok" comes before "cached", and the render failure is reported before the
        // exposure of the host's container.
        assertEquals("[request ok, cached, render failed, show]", events.toString());
        images.shutdown();
    }

    private FeedAd.FeedLoadListener loadListener() {
        return new FeedAd.FeedLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                events.add("request ok");
            }

            @Override
            public void onAdResourceCached() {
                events.add("cached");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }
        };
    }
}
