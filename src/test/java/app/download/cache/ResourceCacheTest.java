/*
 * Runs ResourceCache against a MockWebServer. openCache rebinds AppContext and the ResourceCache
 * singleton to the Robolectric application and registers a listener. The listener turns each
 * onReady and onFailed call into a string on the told queue. Because downloads report back through
 * that listener, the tests block on the queue with a timeout instead of reading results directly.
 * fetch does what an ad loader does: it takes the cached file's path if there is one, otherwise it
 * downloads and waits to be told the outcome.
 */
package app.download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.support.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {
    /**
     * A blocking queue lets the test thread wait on listener calls with a timeout, whichever
     * thread they arrive on.
     */
    private final LinkedBlockingQueue<String> told = new LinkedBlockingQueue<>();

    @Test
    public void aResourceFetchedTwiceIsDownloadedOnceAndAFailedOneCanBeFetchedAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued responses are served in order, so the first request gets the 404 and the second
        // gets the body.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("icon bytes"));
        server.start();
        ResourceCache cache = openCache();
        String url = server.url("/icon.png").toString();

        assertEquals("failed " + url, fetch(cache, url));
        // A failed download leaves no cached path, so the next fetch downloads again instead of
        // returning a path.
        assertNull(cache.fetchPath(url, false));

        assertEquals("ready " + url, fetch(cache, url));
        String path = cache.fetchPath(url, false);
        assertEquals("icon bytes", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // The third fetch finds the cached path and returns it without a request, which is why the
        // count stays at 2: one failure and one success.
        assertEquals(path, fetch(cache, url));
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void twoResourcesAskedForAtOnceAreEachFetchedAndServedTheirOwnFile() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every path is answered with a body naming it, so each file's contents show which request
        // filled it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("bytes of " + request.getPath());
            }
        });
        server.start();
        ResourceCache cache = openCache();
        String icon = server.url("/icon.png").toString();
        String banner = server.url("/banner.png").toString();

        cache.download(icon, false);
        cache.download(banner, false);

        // Compared as sets because the two listener calls may arrive in either order.
        assertEquals(new HashSet<>(Arrays.asList("ready " + icon, "ready " + banner)),
                new HashSet<>(Arrays.asList(told.poll(10, TimeUnit.SECONDS), told.poll(10, TimeUnit.SECONDS))));
        assertEquals("bytes of /icon.png", new String(Files.readAllBytes(new File(cache.fetchPath(icon, false)).toPath()), StandardCharsets.UTF_8));
        assertEquals("bytes of /banner.png", new String(Files.readAllBytes(new File(cache.fetchPath(banner, false)).toPath()), StandardCharsets.UTF_8));
        server.shutdown();
    }

    private ResourceCache openCache() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the static context and the singleton before init makes each test start from a
        // new cache bound to this application.
        AppContext.context = null;
        AppContext.init(app);
        ResourceCache.instance = null;
        ResourceCache.init(app);
        ResourceCache cache = ResourceCache.getInstance();
        cache.addListener(new DownloadCacheManager.CacheListener() {
            @Override
            public void onReady(String key) {
                told.add("ready " + key);
            }

            @Override
            public void onFailed(String key) {
                told.add("failed " + key);
            }
        });
        return cache;
    }

    // As the ad loaders fetch: the cached file's path, else a download and what the listener is told.
    private String fetch(ResourceCache cache, String url) throws InterruptedException {
        String path = cache.fetchPath(url, false);
        if (path != null) {
            return path;
        }
        cache.download(url, false);
        // Returns null if no listener call arrives within 10 seconds, which the caller's
        // assertEquals then reports as a mismatch.
        return told.poll(10, TimeUnit.SECONDS);
    }
}
