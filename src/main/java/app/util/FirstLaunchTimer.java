/*
 * Tracks two millisecond timestamps: the first launch, which is kept in MmkvStore across runs, and
 * the start of the current session. init must run before the elapsed-time methods, because until
 * then both fields are 0 and the results measure from the epoch.
 */
package app.util;

import app.singleton.Singleton;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class FirstLaunchTimer extends Singleton {
    public long firstLaunchTime;
    public long sessionStart;

    public static FirstLaunchTimer instance() {
        return (FirstLaunchTimer) Singleton.getInstance(FirstLaunchTimer.class);
    }

    public int secondsSinceSessionStart() {
        long currentTimeMillis = System.currentTimeMillis();
        // If the clock is behind sessionStart, for example after it was set back, the method
        // returns 0 instead of a negative value; 2500 ms elapsed gives 2.
        if (currentTimeMillis > this.sessionStart) {
            return (int) ((currentTimeMillis - this.sessionStart) / 1000);
        }
        return 0;
    }

    public long millisSinceFirstLaunch() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis > this.firstLaunchTime) {
            return currentTimeMillis - this.firstLaunchTime;
        }
        return 0L;
    }

    public void init() {
        long currentTimeMillis = System.currentTimeMillis();
        this.firstLaunchTime = MmkvStore.getLong(XorCipher.decodeXor(new byte[]{}, 96), 0);
        // A stored value of 0 or a missing value counts as no earlier launch, so the current time
        // is saved as the first launch.
        if (0 == this.firstLaunchTime) {
            MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 200), currentTimeMillis);
            this.firstLaunchTime = currentTimeMillis;
        }
        long lastSessionStart = MmkvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 147), 0);
        MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 89), currentTimeMillis);
        this.sessionStart = currentTimeMillis;
    }
}
