/*
 * Drives BannerAdManager and BannerAdController end to end against a served ad whose image sits on
 * a local server. load() serves the ad, resets the resource cache, loads through the manager and
 * waits for the load callback. render() then places the banner in the container of a fresh
 * activity. The listener callbacks append short words to events, and most tests assert the exact
 * sequence. Other tests call the manager's refresh and image hooks directly, or open, cache and
 * reopen a mediation banner.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.banner.TemplateBannerAdView;
import ad.banner2.BannerAdController;
import ad.manager.AdItem;
import ad.manager.PageHost;
import app.ad.banner.BannerAdManager;

@RunWith(RobolectricTestRunner.class)
public class BannerAdJobTest {
    /**
     * Callbacks may be added from another thread while await reads the list, hence a copy-on-write
     * list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        AdResources.resourceCache();
        new BannerAdManager().loadAd("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void anAnswerWithoutAnAdIsReportedAsALoadFailureOnTheMainThread() throws Exception {
        // serve(null) hands the listener a one-element list that holds null, so the request
        // succeeds but yields no ad.
        AdServer.serve(null);
        AdResources.resourceCache();
        final List<Boolean> onMain = new CopyOnWriteArrayList<>();
        new BannerAdManager().loadAd("slot-1", new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                // Records whether the failure callback ran on the main looper's thread.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        AdServer.await(() -> !onMain.isEmpty());
        assertEquals("[true]", onMain.toString());
    }

    @Test
    public void aTemplateBannerLoadsItsImageRendersInTheContainerAndIsSeen() throws Exception {
        BannerAdManager banner = load("TEMPLATE_2");
        FrameLayout container = render(banner);
        AdServer.await(() -> events.contains("show"));

        assertEquals("[loaded, rendered, show]", events.toString());
        assertTrue(container.getChildAt(0) instanceof TemplateBannerAdView);
        // The served ad has one view monitor URL, so the view event should carry one.
        AdServer.await(() -> AdServer.tracked(banner.adRepository).contains("VIEW 1"));
        banner.destroy();
        // destroy takes the banner view back out of the container it was rendered into.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aRefreshCheckWhileTheBannerIsNotSeenIsTriedAgainAfterTheInterval() throws Exception {
        BannerAdManager banner = load("TEMPLATE_2");
        // The banner was loaded but never rendered, so the run below happens while it is not seen.
        banner.circulationCount = 2;
        banner.refreshInterval = 30_000L;
        banner.refreshTask.run();

        // Instead of refreshing, the task is expected to be posted again on the banner's handler,
        // with the count left at 2.
        assertTrue(banner.handler.hasCallbacks(banner.refreshTask));
        assertEquals(2, banner.circulationCount);
        banner.destroy();
    }

    @Test
    public void aRefreshImageThatArrivesTakesItsListenerOffTheSharedCache() throws Exception {
        BannerAdManager banner = load("TEMPLATE_2");
        render(banner);
        AdServer.await(() -> events.contains("show"));
        MockWebServer images = AdResources.imageServer();
        BaseAdInfo next = new BaseAdInfo();
        next.firstAssetUrl = images.url("/next.png").toString();
        // Number of listeners on the shared image cache before the refresh image is requested.
        int listening = banner.imageCache.listeners.size();

        banner.loadRefreshImage(next);
        AdServer.await(() -> next.getImgLocalPath() != null);
        // The refresh load adds a listener to the cache, and that listener must be gone once its
        // image arrives, so the count returns to where it was.
        AdServer.await(() -> banner.imageCache.listeners.size() == listening);

        assertEquals(listening, banner.imageCache.listeners.size());
        images.shutdown();
        banner.destroy();
    }

    @Test
    public void aMediationBannerClosedAndOpenedAgainStaysOnThePage() throws Exception {
        MockWebServer images = AdResources.imageServer();
        // The template type is put into the ad JSON by replacing its first opening brace.
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images).replace("{", "{\"templateType\":\"TEMPLATE_2\",")));
        AdResources.resourceCache();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        PageHost host = new PageHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void attachView(View view, String tag) {
                page.addView(view);
            }
        };
        BannerAdController banners = new BannerAdController();
        // Id "9" becomes the key 9 under which the controller keeps this item's container.
        AdItem item = new AdItem(new HashMap<>(Collections.singletonMap(AdItem.KEY_ID, "9")));
        item.start();
        banners.loadBanner(item, host);
        AdServer.await(() -> item.getState() == AdItem.STATE_SHOWN);
        FrameLayout closed = banners.containers.get(9);
        // Caching the shown banner empties the container it was shown in.
        banners.cacheBanner(item);
        assertEquals(0, closed.getChildCount());

        item.start();
        banners.loadBanner(item, host);
        FrameLayout container = banners.containers.get(9);
        AdServer.await(() -> container.getChildCount() > 0);
        // Drains the main looper so that any attach posted during the reopen has run before the
        // page is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdItem.STATE_LOADING, item.getState());
        // One child on the page means reopening did not attach a second container.
        assertEquals(1, page.getChildCount());
        images.shutdown();
    }

    // The fixed banner's layout is named by the ad's template type through hidden strings: it reports a render
    // failure instead of showing.
    @Test
    public void aFixedBannerWithoutItsLayoutReportsARenderFailure() throws Exception {
        render(load(null));
        AdServer.await(() -> events.size() == 2);
        assertEquals("[loaded, render failed]", events.toString());
    }

    private BannerAdManager load(String templateType) throws Exception {
        MockWebServer images = AdResources.imageServer();
        // With null the JSON stays as it is, so the ad has no template type.
        AdServer.serve(AdServer.ad(AdResources.adWithImage(images).replace("{",
                templateType == null ? "{" : "{\"templateType\":\"" + templateType + "\",")));
        AdResources.resourceCache();
        BannerAdManager banner = new BannerAdManager();
        AdServer.clearTracked(banner.adRepository);
        banner.loadAd("slot-1", loadListener());
        // await stops silently after about five seconds, so a missing callback shows up later in
        // the caller's assertions.
        AdServer.await(() -> events.contains("loaded"));
        // The server is stopped once the load has finished, and the later steps in these tests
        // still run without it.
        images.shutdown();
        return banner;
    }

    private FrameLayout render(BannerAdManager banner) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        banner.renderAd(activity, container, 1f, new BannerAd.BannerInteractionListener() {
            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdDismiss() {
                events.add("dismissed");
            }

            @Override
            public void onRenderSuccess() {
                events.add("rendered");
            }

            @Override
            public void onRenderFail(int errorCode, String errorMessage) {
                events.add("render failed");
            }
        });
        return container;
    }

    private BannerAd.BannerLoadListener loadListener() {
        return new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }
        };
    }
}
