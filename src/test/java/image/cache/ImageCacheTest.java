/*
 * Checks that ImageCache fetches an image over HTTP once and serves a repeat load without a new
 * request. A 40 by 30 bitmap is encoded as PNG and queued as the only response of a local
 * MockWebServer. load is then called twice for its URL, and the server must have counted exactly
 * one request.
 */
package image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void aSecondLoadIsServedFromTheFileCache() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        String url = server.url("/picture.png").toString();
        Context context = RuntimeEnvironment.getApplication();

        assertNotNull(load(context, url));
        assertNotNull(load(context, url));

        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }

    private static Bitmap load(Context context, String url) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        ImageCache.shared().load(context, url, new ImageCache.Callback() {
            @Override
            public void onBitmap(String u, Bitmap bitmap) {
                result.set(bitmap);
            }

            @Override
            public void onError(String u, String message) {
                result.set(message);
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so callbacks
        // posted there are delivered; a null after that, or an error message, ends in the
        // AssertionError below.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object value = result.get();
        if (!(value instanceof Bitmap)) {
            throw new AssertionError("no bitmap: " + value);
        }
        return (Bitmap) value;
    }
}
