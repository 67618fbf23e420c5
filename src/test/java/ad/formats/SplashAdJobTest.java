/*
 * Drives the splash ad path under Robolectric. SplashAdPresenter requests an ad from the AdServer
 * helper, the resource cache fetches the ad's image, and SplashAdRenderer adds the splash to the
 * container and counts down until it is dismissed. Every test records listener callbacks as words
 * in the shared events list and compares the list's text form, so the order of callbacks is part
 * of each assertion. Background work is awaited through AdServer.await with a condition, while
 * main-looper time is advanced by hand through its shadow. Each test that starts an image server
 * shuts it down at its end.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.splash.SplashAdPresenter;
import ad.splash.SplashAdRenderer;
import app.download.cache.DownloadCacheManager;
import app.download.cache.ResourceCache;

@RunWith(RobolectricTestRunner.class)
public class SplashAdJobTest {
    /**
     * A copy-on-write list, so callbacks from other threads can add to it while the await
     * conditions read it, without locking.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheListenersError() throws Exception {
        // With no server to reach, the request cannot succeed, and onAdLoadFailed is the only
        // callback expected.
        AdServer.unreachable();
        AdResources.resourceCache();
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        new SplashAdPresenter().loadAd(container, "slot-1", listener());
        // Waits for any callback to arrive before comparing, since the load does not end on this
        // call.
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void anAdWhoseImageIsNotOnDiskEndsInTheListenersError() {
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // A fresh BaseAdInfo has no image in the cache, so showAd reports the failure before it
        // returns; nothing is idled or awaited here.
        new SplashAdRenderer().showAd(new BaseAdInfo(), container, listener());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void aSplashLoadsItsImageShowsInTheContainerAndIsDismissedAfterItsTime() throws Exception {
        MockWebServer images = AdResources.imageServer();
        // The served ad points at the image server, so the image must be fetched before the splash
        // can show.
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container is the activity's content, so it sits in a window while the splash shows.
        activity.setContentView(container);

        new SplashAdPresenter().loadAd(container, "slot-1", listener());
        AdServer.await(() -> events.contains("show"));
        // While it shows, the splash view is the container's only child.
        assertEquals(1, container.getChildCount());
        // Six seconds of main-looper time must run the countdown to its end; the checks below
        // expect dismissal and the view removed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("[loaded, show, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
        images.shutdown();
    }

    @Test
    public void aSplashReleasedWhileItShowsStopsItsCountdown() throws Exception {
        MockWebServer images = AdResources.imageServer();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        SplashAdPresenter splash = new SplashAdPresenter();
        splash.loadAd(container, "slot-1", listener());
        AdServer.await(() -> events.contains("show"));

        splash.release();
        // The countdown is read just after release; if it were still scheduled, three seconds of
        // idling would lower it and the equality check would fail.
        int left = splash.renderer.countdownSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(left, splash.renderer.countdownSeconds);
        images.shutdown();
    }

    @Test
    public void aSplashReleasedWhileItsImageLoadsShowsNothingWhenTheImageArrives() throws Exception {
        // A slow image server holds the image back, so release happens while the download is still
        // running.
        MockWebServer images = AdResources.slowServer();
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images)));
        AdResources.resourceCache();
        FrameLayout container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        SplashAdPresenter splash = new SplashAdPresenter();
        splash.loadAd(container, "slot-1", listener());
        // Heard after the splash's own listener, were it still there.
        final List<String> arrived = new CopyOnWriteArrayList<>();
        // Both callbacks end the wait, so the test moves on whether the download succeeds or
        // fails.
        ResourceCache.getInstance().addListener(new DownloadCacheManager.CacheListener() {
            @Override
            public void onReady(String key) {
                arrived.add(key);
            }

            @Override
            public void onFailed(String key) {
                arrived.add(key);
            }
        });

        splash.release();
        AdServer.await(() -> !arrived.isEmpty());
        // Not even loaded may appear: a splash released before its image arrived reports nothing.
        assertEquals("[]", events.toString());
        images.shutdown();
    }

    /**
     * Each callback adds one word to events, so a whole run reads as one string, for example
     * [loaded, show, dismissed].
     */
    private SplashAd.SplashAdListener listener() {
        return new SplashAd.SplashAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdRenderFailed() {
                events.add("render failed");
            }
        };
    }
}
