/*
 * Checks that an AdTracker and an AdEventSender built with the same name report into one analytics
 * tracker, and how many monitor URLs each event carries. Each call is followed by an await, so the
 * asynchronous events are recorded in the order of the calls.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.analytics.tracking.AdEventSender;
import ad.analytics.tracking.AdMetrics;
import ad.analytics.tracking.AdTracker;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingJobTest {

    @Test
    public void eachEventCarriesTheMonitorUrlsOfItsKindToTheAnalyticsSdk() throws Exception {
        Context context = AdServer.app();
        BaseAdInfo ad = AdServer.ad("{\"id\":7,\"playMonitorUrls\":[\"https://m.example/p1\",\"https://m.example/p2\"],"
                + "\"clickMonitorUrls\":[\"https://m.example/c\"]}");
        final AdTracker<BaseAdInfo> tracker = new AdTracker<>(context, "tracking-test");
        AdEventSender sender = new AdEventSender(context, "tracking-test");
        // The analytics tracker's list lasts beyond a single test, so it is emptied before
        // counting.
        AdServer.clearTracked(tracker);

        tracker.report(AdEvent.VIDEO_START, ad);
        AdServer.await(() -> AdServer.tracked(tracker).size() == 1);
        tracker.trackAsync(AdEvent.CLICK, ad, new AdMetrics());
        AdServer.await(() -> AdServer.tracked(tracker).size() == 2);
        tracker.report(AdEvent.CLICK, ad);
        AdServer.await(() -> AdServer.tracked(tracker).size() == 3);
        sender.reportEvent(AdEvent.SKIP, "skipped at 5s");
        AdServer.await(() -> AdServer.tracked(tracker).size() == 4);

        // VIDEO_START carries both play URLs and the trackAsync CLICK carries the single click
        // URL. The CLICK from report and the SKIP from the sender carry none.
        assertEquals(List.of("VIDEO_START 2", "CLICK 1", "CLICK 0", "SKIP 0"), AdServer.tracked(tracker));
    }
}
