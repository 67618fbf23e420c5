/*
 * Runs the HTTP helpers against a MockWebServer that is started and stopped around each test, then
 * reads back what the server recorded. The HttpClientManager singleton is used for a GET with
 * parameters and a PUT of bytes. HttpApi is used for a JSON POST and a plain GET. Results come
 * back as HttpResponse objects whose code, status code and body are checked.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAppendsEachParameterOnceAndFillsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("done"));
        // LinkedHashMap keeps a before b in iteration, though the assertions only count how often
        // each key appears.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");

        HttpResponse response = HttpClientManager.getInstance().getSyncWithParams(server.url("/p").toString(), params);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        String path = request.getPath();
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of "a"s in the path. Worked: "/p?a=1&b=2" splits into 2 pieces around its one
        // "a", giving 1.
        assertEquals(1, path.split("a", -1).length - 1);
        assertEquals(1, path.split("b", -1).length - 1);
        assertEquals(201, response.getCode());
        // getCode and getStatusCode both report the server's 201.
        assertEquals(201, response.getStatusCode());
        assertEquals("done", response.getBody());
    }

    @Test
    public void postAndPutSendTheirBodiesWithTheirMethods() throws Exception {
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setBody("put"));

        HttpResponse posted = new HttpApi().postJson(server.url("/post").toString(), "{\"k\":1}");
        HttpClientManager.getInstance().putBytes(server.url("/put").toString(), new byte[]{1, 2, 3});

        // takeRequest returns requests in the order received, so the POST is taken first.
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"k\":1}", post.getBody().readUtf8());
        assertEquals("posted", posted.getBody());
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        // A body size of 3 matches the three bytes sent.
        assertEquals(3, put.getBodySize());
    }

    @Test
    public void noAnswerLeavesTheErrorCode() throws Exception {
        String url = server.url("/gone").toString();
        // The URL is taken before shutdown, so the GET goes to a port with nothing listening, and
        // the response keeps code -1.
        server.shutdown();

        assertEquals(-1, new HttpApi().get(url).getCode());
    }
}
