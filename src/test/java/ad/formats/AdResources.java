package ad.formats;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.RuntimeEnvironment;

import app.download.cache.ResourceCache;

// Test helpers for the formats whose loaders fetch the ad's image through the resource cache.
final class AdResources {
    // The ad with its image on a local server.
    static String adWithImage(MockWebServer images) {
        return AdServer.AD_JSON.replace("{\"id\":42,", "{\"id\":42,\"firstAssetUrl\":\"" + images.url("/ad.png") + "\",");
    }

    // A local server that answers every request with a small PNG image.
    static MockWebServer imageServer() throws Exception {
        Bitmap image = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(bytes));
            }
        });
        server.start();
        return server;
    }

    // A local server whose one answer, a small body, comes half a second late.
    static MockWebServer slowServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("png").setBodyDelay(500, TimeUnit.MILLISECONDS));
        server.start();
        return server;
    }

    // The resource cache as the start makes it (ResourceCache.init), fresh for the test's application.
    static void resourceCache() {
        ResourceCache.instance = null;
        ResourceCache.init(RuntimeEnvironment.getApplication());
    }
}
