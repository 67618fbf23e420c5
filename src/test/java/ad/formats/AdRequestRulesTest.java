/*
 * Checks two rules of the ad request layer under Robolectric: how AdLoadRequest turns the server's
 * reply into an error code, and how AdRequestQueue limits how many requests run at once. The first
 * test queues four replies on one MockWebServer and calls load() four times, so each call takes
 * the next reply in order. The second test blocks each listener inside its failure callback, which
 * keeps that request active, and then inspects the queue's active and pending collections.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.loader.callback.AdLoadListener;
import ad.loader.callback.AdLoadRequest;
import ad.loader.callback.AdRequestQueue;
import app.ad.model.AdEntry;
import error.AdErrorInfo;

@RunWith(RobolectricTestRunner.class)
public class AdRequestRulesTest {

    @Test
    public void theServersAnswerIsCheckedBeforeItCounts() throws Exception {
        AdServer.app();
        MockWebServer server = new MockWebServer();
        // Replies are served in the order they are queued, so the four assertions below pair one
        // to one with these four replies.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        String baseUrl = server.url("/ad").toString();

        assertEquals(Error.NULL_RESPONSE, load(baseUrl));
        assertEquals(Error.INVALID_RESPONSE, load(baseUrl));
        assertEquals(Error.SERVER, load(baseUrl));
        // A 500 status is expected to come back as NULL_RESPONSE, the same code as the first
        // reply, not as SERVER.
        assertEquals(Error.NULL_RESPONSE, load(baseUrl));
        // takeRequest returns the first recorded request, so this checks the HTTP method of the
        // first load.
        assertEquals("POST", server.takeRequest().getMethod());
        server.shutdown();
    }

    private static Error load(String baseUrl) {
        AdEntry entry = new AdEntry();
        entry.message = "slot-1";
        entry.code = "0";
        return new AdLoadRequest(baseUrl).loadAd(RuntimeEnvironment.getApplication(), entry).getError();
    }

    @Test
    public void atMostTenRequestsRunAtOnceAndTheRestWait() throws Exception {
        AdServer.app();
        final AdRequestQueue queue = new AdRequestQueue();
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger failed = new AtomicInteger();
        for (int i = 0; i < 12; i++) {
            AdEntry entry = new AdEntry();
            entry.message = "slot-" + i;
            entry.data = new AdLoadListener() {
                @Override
                public void onAdsLoaded(List<BaseAdInfo> ads) {
                }

                @Override
                public void onFailure(AdErrorInfo errorInfo) {
                    failed.incrementAndGet();
                    try {
                        // Blocking here keeps the request counted as active until the latch opens,
                        // for at most ten seconds.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            queue.enqueue(entry);
        }
        // Polls for at most about five seconds (500 × 10 ms) until ten callbacks are blocked.
        for (int i = 0; i < 500 && failed.get() < 10; i++) {
            Thread.sleep(10);
        }
        // The extra pause lets an eleventh request start if the limit were not kept, so the counts
        // below would catch it.
        Thread.sleep(100);
        // Both sizes are read while holding the queue's monitor, so they are seen together.
        synchronized (queue) {
            assertEquals(10, queue.activeRequests.size());
            assertEquals(2, queue.pendingRequests.size());
        }
        assertEquals(10, failed.get());

        // Opening the latch lets the ten blocked callbacks return. The two waiting entries then
        // run and fail, and their callbacks return at once because the latch is already at zero.
        release.countDown();
        // Waits until all twelve have failed and no request is still active.
        for (int i = 0; i < 500 && !(failed.get() == 12 && queue.activeRequests.isEmpty()); i++) {
            Thread.sleep(10);
        }
        assertEquals(12, failed.get());
        assertTrue(queue.pendingRequests.isEmpty());
    }
}
