/*
 * Checks that thresholds fetched from the config server replace TrackConfig's defaults, and how
 * ConfigManager clamps a per-event limit. CoreConfig is pointed at a MockWebServer, and each
 * forceRefresh takes the next queued answer, so the two refreshes see different thresholds.
 */
package com.xiaomi.onetrack.config;

import static org.junit.Assert.assertEquals;

import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.xiaomi.onetrack.util.CoreConfig;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    // Every key of the config server's answer is a hidden string, so each of them is "" here.
    @Test
    public void theGlobalConfigFromTheServerReplacesTheDefaultThresholds() throws Exception {
        OneTrackManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Before any refresh, getInterval(1) gives the default of 15000.
        assertEquals(15000, TrackConfig.getInterval(1));
        MockWebServer server = new MockWebServer();
        // Answers are served in order: the first refresh gets the first, the second refresh the
        // second.
        server.enqueue(new MockResponse().setBody("{\"\":{\"\":[{\"\":3}]}}"));
        server.enqueue(new MockResponse().setBody("{\"\":{\"\":[{\"\":5}]}}"));
        server.start();
        // Points the config fetch at the mock server.
        CoreConfig.getInstance().applyConfig(new JSONObject().put("url", server.url("/config").toString()));

        ThresholdConfigManager.forceRefresh();

        // forceRefresh has fetched by the time it returns, so the single request and the new
        // thresholds are visible at once.
        assertEquals(1, server.getRequestCount());
        assertEquals(Collections.singletonMap(3, 3), ThresholdConfigManager.getThresholds());
        // After the refresh, getInterval(2) gives 3 and getInterval(1) moves from 15000 to 60000.
        assertEquals(3, TrackConfig.getInterval(2));
        assertEquals(60000, TrackConfig.getInterval(1));

        // A later refresh's thresholds replace the ones read before.
        ThresholdConfigManager.forceRefresh();
        assertEquals(Collections.singletonMap(5, 5), ThresholdConfigManager.getThresholds());
        server.shutdown();
    }

    @Test
    public void aPerEventSettingOutsideZeroToHundredCountsAsHundred() throws Exception {
        // 40 lies within 0 to 100 and is kept; 101 and -1 fall outside and both become 100.
        assertEquals(40, ConfigManager.getLimit(new JSONObject().put("", 40)));
        assertEquals(100, ConfigManager.getLimit(new JSONObject().put("", 101)));
        assertEquals(100, ConfigManager.getLimit(new JSONObject().put("", -1)));
    }
}
