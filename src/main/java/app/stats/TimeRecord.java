/*
 * Measures elapsed time with the device's elapsed-realtime clock and adds it, in whole seconds, to
 * a total, a daily and a recent counter, persisting each to MMKV. markStart must run first,
 * because accumulateElapsed does nothing while lastTickMillis is zero.
 */
package app.stats;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.MmkvStore;
import com.device.info.DeviceInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeRecord {
    public long lastTickMillis;
    public long elapsedSeconds;
    public long totalSeconds;
    public long dailySeconds;
    public long recentSeconds;

    public boolean isDailyValid() {
        String last = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 100), "");
        return last.equals(todayDate());
    }

    /**
     * Formats the current time with a decoded pattern in the China locale; isDailyValid compares a
     * stored string with this result.
     */
    public final String todayDate() {
        Locale china = Locale.CHINA;
        String pattern = StringDecryptor.decrypt2(new byte[]{}, 42);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, china);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public void onStart() {

    }

    public void flush() {
        accumulateElapsed();
    }

    // True when the stored timestamp lies within the last 24 hours.
    public boolean isRecentSession() {
        long diff = System.currentTimeMillis() - MmkvStore.getLong(XorCipher.decodeXor(new byte[]{}, 183), 0);
        // A missing timestamp reads as 0 and gives a huge diff, while a future one gives a
        // negative diff; both count as not recent.
        return diff > 0 && diff <= (86400L * 1000);
    }

    public void onActivityExit() {
    }

    // Adds the whole seconds since the last tick to the counters and persists them.
    public void accumulateElapsed() {
        if (lastTickMillis > 0) {
            long currentTime = DeviceInfoHelper.getElapsedRealtime();
            // Integer division drops the sub-second remainder, and the tick is re-read afterwards
            // even when delta is 0, so that remainder is lost. Going from 10000 to 12500 ms adds 2
            // seconds, and a 900 ms gap adds nothing.
            long delta = (currentTime - lastTickMillis) / 1000;
            if (delta > 0) {
                elapsedSeconds += delta;
                totalSeconds += delta;
                MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 13), totalSeconds);
                if (isDailyValid()) {
                    dailySeconds += delta;
                    MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 70), dailySeconds);
                }
                if (isRecentSession()) {
                    recentSeconds += delta;
                    MmkvStore.putLong(XorCipher.decodeXor(new byte[]{}, 4), recentSeconds);
                }
            }
            lastTickMillis = DeviceInfoHelper.getElapsedRealtime();
        }
    }

    public void markStart() {
        lastTickMillis = DeviceInfoHelper.getElapsedRealtime();
    }
}
