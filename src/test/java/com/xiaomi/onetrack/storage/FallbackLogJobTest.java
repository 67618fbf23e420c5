package com.xiaomi.onetrack.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ad.support.AppContext;
import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.xiaomi.onetrack.api.RecordHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FallbackLogJobTest {

    // The log's folder, file and marker names are hidden, so all of them are the app's files folder itself:
    // a record can't be written there, nothing is replayed, and clearing removes the files in that folder.
    @Test
    public void withItsNamesHiddenTheLogKeepsNothingToReplayAndClearingEmptiesItsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OneTrackManager.getInstance().init(app);
        final List<String> replayed = new ArrayList<>();
        File leftOver = new File(AppContext.getContext().getFilesDir(), "left-over");
        assertTrue(leftOver.createNewFile());

        FallbackLogStore.writeLog("event", "info");
        FallbackLogStore.sendPendingRecords(new RecordHandler() {
            @Override
            public void handleRecord(String id, String info) {
                replayed.add(id);
            }
        });
        new PendingLogSender(new RecordHandler() {
            @Override
            public void handleRecord(String id, String info) {
                replayed.add(id);
            }
        }).run();

        assertEquals(0, replayed.size());
        assertFalse(leftOver.exists());
    }
}
