/*
 * Tracks one event through OneTrackManager and checks that the uploader then has message 1 queued
 * on its handler. The handler is a private field of ReportUploader and is read by reflection; the
 * message is polled for because it appears only after track returns.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.xiaomi.onetrack.storage.ReportUploader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackJobTest {

    @Test
    public void aTrackedEventSchedulesAnUploadOfItsPriority() throws Exception {
        OneTrackManager.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, Object> props = new HashMap<>();
        props.put("level", 3);
        OneTrackManager.getInstance().track("level_up", props);

        // The field is private and is opened by name, so renaming it breaks this test.
        Field field = ReportUploader.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler retryHandler = (Handler) field.get(ReportUploader.getInstance());
        // Checks up to 1000 times, 10 ms apart (about 10 seconds), and stops as soon as message 1
        // is queued.
        for (int i = 0; i < 1000 && !retryHandler.hasMessages(1); i++) {
            Thread.sleep(10);
        }
        assertTrue(retryHandler.hasMessages(1));
    }
}
