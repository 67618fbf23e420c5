/*
 * Checks EventCache.isExpired, which takes the current time, the event's time and its try count,
 * and answers whether the cached event is due again.
 */
package com.xiaomi.onetrack.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ad.common.onetrack.OneTrackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventCacheRulesTest {

    @Test
    public void aCachedEventIsDueAtOnceThenAfterItsThresholdAndNeverAfterFourTries() {
        OneTrackManager.getInstance().init(RuntimeEnvironment.getApplication());
        EventCache cache = EventCache.getInstance();
        long now = System.currentTimeMillis();

        // With no tries the event is due at once; after one try at the same moment it is not due,
        // but it is due one hour (3,600,000 ms) later; after four tries it is not due even an hour
        // later.
        assertTrue(cache.isExpired(now, now, 0));
        assertFalse(cache.isExpired(now, now, 1));
        assertTrue(cache.isExpired(now, now - 3_600_000L, 1));
        assertFalse(cache.isExpired(now, now - 3_600_000L, 4));
    }
}
