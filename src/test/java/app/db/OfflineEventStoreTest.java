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
import app.sdk.analytics.config.tracking.BitmapOptions;
import app.strings.StringTable;
import app.util.TimeSync;
import core.test.Fresh;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// The rules the offline store rests on: when a batch goes up, what a failed upload leaves, and the upload flag.
@RunWith(RobolectricTestRunner.class)
public class OfflineEventStoreTest {
    private final MockWebServer server = new MockWebServer();
    private OfflineEventStore store;

    @Before
    public void openStoreWithTheServerOnThisMachine() throws Exception {
        Application app = Fresh.app();
        server.start();
        StringTable.decodedString = server.url("/events").toString();
        TimeSync.getInstance().synced = true;
        Session.getInstance().timestamp = System.currentTimeMillis() - 120_000;
        BitmapOptions.getInstance().appContext = app;
        store = OfflineEventStore.getInstance();
        store.open(app);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        StringTable.decodedString = "";
    }

    private void waitForUpload() throws InterruptedException {
        for (int i = 0; i < 100 && store.uploading != 0; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theThirtiethEventSendsTheBatchAndAFailedUploadKeepsItsRows() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 29; i++) {
            BitmapOptions.getInstance().reportEvent("tap", new HashMap<String, Object>());
        }
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        BitmapOptions.getInstance().reportEvent("tap", new HashMap<String, Object>());
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        waitForUpload();
        // The store releases its upload flag before it writes the failed batch back: wait for the rows.
        for (int i = 0; i < 100 && store.countRecords() < 30; i++) {
            Thread.sleep(50);
        }

        assertEquals(30, store.countRecords());
    }

    @Test
    public void anErrorBeforeTheUploadReleasesTheUploadFlag() throws Exception {
        store.saveRecord("tap", "{}");
        store.dbHelper.getWritableDatabase().execSQL("DROP TABLE " + DatabaseHelper.TABLE);

        store.flushPending();
        waitForUpload();

        assertEquals(0, store.uploading);
        assertEquals(0, server.getRequestCount());
    }
}
