/*
 * Posts a byte batch through HttpClient.post to a MockWebServer and checks both outcomes: a 200
 * answer returns its body as a string, and a 500 answer returns null.
 */
package com.xiaomi.onetrack.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.ad.common.onetrack.OneTrackManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    @Test
    public void aBatchIsPostedAndOnlyAnAnswerCountsAsSent() throws Exception {
        OneTrackManager.getInstance().init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        // The first post gets this body, the second gets the 500.
        server.enqueue(new MockResponse().setBody("{\"\":0}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // Arbitrary bytes; the test needs only that they arrive unchanged.
        byte[] batch = {31, -117, 8, 0, 1, 2, 3};
        String url = server.url("/events").toString();

        // post returns the answer's body text.
        assertEquals("{\"\":0}", HttpClient.post(url, batch));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The request is a POST whose body is the raw batch, byte for byte.
        assertArrayEquals(batch, request.getBody().readByteArray());

        // A 500 status yields null rather than a body, so only a successful answer counts as sent.
        assertNull(HttpClient.post(url, batch));
        server.shutdown();
    }
}
