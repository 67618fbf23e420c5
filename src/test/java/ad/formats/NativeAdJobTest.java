/*
 * Drives NativeAdLoader, which these tests run without resetting the resource cache. The load test
 * checks that the ad's text fields reach the listener. The bind test attaches a plain view, waits
 * for the exposure, clicks the view, and checks the landing page activity and the events the
 * presenter's reporter tracked.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.nativead.NativeAdLoader;

@RunWith(RobolectricTestRunner.class)
public class NativeAdJobTest {
    final List<String> events = new ArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        new NativeAdLoader().loadAd("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void aLoadedAdShowsItsFieldsIsSeenAndOpensItsLandingPageOnClick() throws Exception {
        AdServer.serve(AdServer.ad(AdServer.AD_JSON));
        NativeAdLoader loader = new NativeAdLoader();
        // The analytics tracker's list lasts beyond a single test, so it is emptied before the
        // events are counted.
        AdServer.clearTracked(loader.presenter.eventReporter);
        loader.loadAd("slot-1", loadListener());
        // Idling the main looper before the assertion lets a callback posted there run.
        shadowOf(Looper.getMainLooper()).idle();
        // The title, summary and buttonName of AD_JSON come back as the title, the description and
        // the button text.
        assertEquals("[loaded Sky Race Race the sky Play]", events.toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both sides, so the ad view fills the activity's content.
        activity.setContentView(adView, new ViewGroup.LayoutParams(-1, -1));
        loader.bindView(adView, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }
        });
        AdServer.await(() -> events.contains("show"));
        adView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded Sky Race Race the sky Play, show, click]", events.toString());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click should start WebViewActivity with the ad's actionUrl as its data.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/landing", page.getDataString());
        // Tracked events arrive asynchronously, so the test waits for at least two and then checks
        // for both in any order.
        AdServer.await(() -> AdServer.tracked(loader.presenter.eventReporter).size() >= 2);
        assertTrue(AdServer.tracked(loader.presenter.eventReporter).containsAll(List.of("VIEW 1", "CLICK 0")));
    }

    private NativeAd.NativeAdLoadListener loadListener() {
        return new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData data) {
                events.add("loaded " + data.getTitle() + " " + data.getDesc() + " " + data.getButtonText());
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }
        };
    }
}
