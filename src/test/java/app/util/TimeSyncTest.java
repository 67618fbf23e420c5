/*
 * Checks that TimeSync reports local time until its base is set, and after that follows the set
 * wall time.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    @Test
    public void afterASyncTheDateFollowsTheServerClockNotTheLocalOne() {
        TimeSync clock = new TimeSync();
        long local = clock.getCurrentDate().getTime();
        assertTrue(Math.abs(local - System.currentTimeMillis()) < 1000);

        // An hour ahead of the local clock, so matching local time cannot pass the second assert.
        long serverNow = System.currentTimeMillis() + 3_600_000L;
        clock.baseElapsed = SystemClock.elapsedRealtime();
        // From here the date is taken from this wall time plus the elapsed time since baseElapsed,
        // which is close to zero.
        clock.wallTimeBase = serverNow;

        assertTrue(Math.abs(clock.getCurrentDate().getTime() - serverNow) < 1000);
    }
}
