/*
 * The setup starts a MockWebServer on this machine and points the upload address held in
 * StringTable.decodedString at it. It marks TimeSync as synced, dates the session two minutes
 * back, gives SessionTracker the application and opens the OfflineEventStore singleton on it. The
 * test then calls flushPending and polls the store's uploading field until it drops back to 0.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.db.session.Session;
import app.sdk.analytics.config.tracking.SessionTracker;
import app.strings.StringTable;
import app.util.TimeSync;
import core.test.Fresh;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// The rule the offline store rests on that runs here: an error before the upload releases the upload flag.
@RunWith(RobolectricTestRunner.class)
public class OfflineEventStoreTest {
    private final MockWebServer server = new MockWebServer();
    private OfflineEventStore store;

    @Before
    public void openStoreWithTheServerOnThisMachine() throws Exception {
        Application app = Fresh.app();
        server.start();
        // The store reads its upload address from this static, so it must be set before open and
        // flushPending; stopServer resets it to "".
        StringTable.decodedString = server.url("/events").toString();
        TimeSync.getInstance().synced = true;
        // 120_000 ms puts the session start two minutes before now.
        Session.getInstance().timestamp = System.currentTimeMillis() - 120_000;
        SessionTracker.getInstance().appContext = app;
        store = OfflineEventStore.getInstance();
        store.open(app);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        StringTable.decodedString = "";
    }

    private void waitForUpload() throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about five seconds), and stops as soon as
        // uploading is 0; on timeout it simply returns and the assertions report the failure.
        for (int i = 0; i < 100 && store.uploading != 0; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void anErrorBeforeTheUploadReleasesTheUploadFlag() throws Exception {
        // The batch query is a hidden string, "" here: reading the batch fails before any upload.
        store.flushPending();
        waitForUpload();

        assertEquals(0, store.uploading);
        // No request at all reached the server, so the failure came before any upload was sent.
        assertEquals(0, server.getRequestCount());
    }
}
