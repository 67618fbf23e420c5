/*
 * Counts ad events in one shared tracker and turns thresholds into analytics reports.
 * recordSlotOpen and recordEvent write into a 16-entry ring of slot states under the slotStates
 * lock, and six error entries trigger reportInit and a reset. recordEvent also feeds call and
 * action milestones and a nine-timestamp burst window. recordRate keeps its own fixed window.
 * Every report ends in sendEvent.
 */
package ad.manager;

import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.jalravia.TrackerAnalyticsBridge;

import app.util.Logs;
import app.singleton.Singleton;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import sdk.lifecycle.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载追踪统计
 * 核心逻辑：
 * 1. 槽位状态环形（16 槽，0=空/1=打开/2=错误）
 * 2. 错误≥6 → 上报事件 + 清除槽位
 */
public class AdLoadTracker extends Singleton {
    public static final AdLoadTracker INSTANCE = new AdLoadTracker();
    /**
     * Written at slotIndex % 16, so the seventeenth write replaces the first; it is also the lock
     * that guards slotIndex and errorCount.
     */
    public final int[] slotStates = new int[16];
    /**
     * errorCount always equals the number of ring entries holding 2; callCount counts every
     * recordEvent call, filtered or not.
     */
    public int slotIndex = 0, errorCount = 0, callCount = 0;

    public static AdLoadTracker getInstance() { return INSTANCE; }

    public void recordSlotOpen(String tag) {
        if (!isAllowed(tag)) return;
        synchronized (slotStates) {
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 239), StringDecryptor.decrypt2(new byte[]{107, 102, 54, 81, 43, 89,
                51, 105, 107, 77, 79, 114, 120, 76, 79, 84, 115, 53, 80, 119, 110, 80, 87, 87, 47, 98, 122, 83, 116, 117, 87,
                78, 52, 112, 88, 87, 117, 99, 121, 105, 49, 113, 87, 70, 117, 74, 103, 61, 10}, 252) + slotIndex
                + XorCipher.decodeXor(new byte[]{}, 116) + errorCount);

            // Overwriting an error entry with an open one removes that error from the count, so
            // errors older than the last 16 writes stop counting.
            int nextIdx = slotIndex % 16;
            if (slotStates[nextIdx] == 2) errorCount--;
            slotStates[slotIndex % 16] = 1;
            slotIndex++;
        }
    }

    public void recordEvent(String tag) {
        callCount++;
        if (tag.equals(XorCipher.decodeXor(new byte[]{}, 76))) actionCount++;

        // 最近 9 次记录的时间跨度不超过 180 时上报并清空，否则滑动窗口
        if (recentTimes.size() >= 9) {
            // The list grows only in the else branch, so it stops at exactly nine and the check
            // compares now with the oldest of them. Example: times 0..80 and a call at 150 give
            // 150 ≤ 180, so the list is cleared and the event sent; a call at 200 instead drops 0
            // and appends 200.
            if (recentTimes.size() == 9) {
                if (DeviceInfoHelper.getElapsedRealtime() - recentTimes.get(0).longValue() <= 180) {
                    recentTimes.clear();
                    reportEvent(StringDecryptor.decrypt2(new byte[]{}, 91));
                } else {
                    recentTimes.remove(0);
                    recentTimes.add(Long.valueOf(DeviceInfoHelper.getElapsedRealtime()));
                }
            }
        } else {
            recentTimes.add(Long.valueOf(DeviceInfoHelper.getElapsedRealtime()));
        }
        
        // Milestones and the burst window run before the tag filter, so filtered tags still count.
        reportStatus();
        if (!isAllowed(tag)) return;
        synchronized (slotStates) {
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 208), StringDecryptor.decrypt2(new byte[]{}, 201) + slotIndex
                + XorCipher.decodeXor(new byte[]{}, 144) + errorCount);

            int nextIdx = slotIndex % 16;
            // Only a slot not already in error adds one, so errorCount stays between 0 and 16.
            if (slotStates[nextIdx] != 2) errorCount++;
            slotStates[slotIndex % 16] = 2;
            slotIndex++;

            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 154), StringDecryptor.decrypt2(new byte[]{}, 19) + slotIndex
                + StringDecryptor.decrypt2(new byte[]{}, 84) + errorCount);

            // Example: six error writes that no open write has replaced reach 6, send the init
            // report, and zero the index, the count and all 16 entries.
            if (errorCount >= 6) {
                reportInit();
                slotIndex = 0;
                errorCount = 0;
                System.arraycopy(new int[16], 0, slotStates, 0, 16);
            }
        }
    }

    public void recordRate(String name) {
        if (!isAllowed(name)) return;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 16), StringDecryptor.decrypt2(new byte[]{}, 137) + windowEventCount
                        + XorCipher.decodeXor(new byte[]{}, 105) + windowStartMs);
        // 窗口超过 60000 或时间回退时重新计数，窗口内超过 100 次则上报
        long elapsed = DeviceInfoHelper.getElapsedRealtime() - windowStartMs;
        // A negative elapsed means the clock is below windowStartMs; both cases open a new window
        // at now. Because windowStartMs starts at 0, the first call resets once the clock passes
        // 60000.
        if (elapsed > 60000L || elapsed < 0L) {
            windowStartMs = DeviceInfoHelper.getElapsedRealtime();
            windowEventCount = 0;
        }
        // Pre-increment: the 101st call inside one window reports and restarts the count.
        if (++windowEventCount > 100) {
            windowStartMs = DeviceInfoHelper.getElapsedRealtime();
            windowEventCount = 0;
            reportSession();
        }
    }

    public final void reportSession() {
        reportEvent(XorCipher.decodeXor(new byte[]{}, 111));
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 149), StringDecryptor.decrypt2(new byte[]{}, 251));
    }

    public final void reportInit() {
        reportEvent(XorCipher.decodeXor(new byte[]{}, 160));
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 132), XorCipher.decodeXor(new byte[]{}, 157));
    }

    public void reportEvent(String name) {
        sendEvent(name, null);
    }

    public void reportStatus() {
        // Exact matches only, so counter values between or beyond the listed ones send nothing.
        switch (callCount) {
            case 20: reportEvent(StringDecryptor.decrypt2(new byte[]{}, 136)); break;
            case 30: reportEvent(XorCipher.decodeXor(new byte[]{}, 228)); break;
            case 40: reportEvent(StringDecryptor.decrypt2(new byte[]{}, 38)); break;
            case 50: reportEvent(XorCipher.decodeXor(new byte[]{}, 101)); break;
            default: break;
        }
        switch (actionCount) {
            case 10: reportEvent(XorCipher.decodeXor(new byte[]{}, 60)); break;
            case 20: reportEvent(StringDecryptor.decrypt2(new byte[]{}, 95)); break;
            case 30: reportEvent(XorCipher.decodeXor(new byte[]{}, 222)); break;
        }
    }

    public void sendMapEvent(Map<String, String> map) {
        sendEvent(XorCipher.decodeXor(new byte[]{}, 8), map);
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 59), StringDecryptor.decrypt2(new byte[]{}, 183));
    }

    public void sendEvent(String name, Map<String, String> map) {
        if (map != null) StatsReporter.report(name, map);
        else StatsReporter.reportEvent(name);
        // The bridge gets a fresh map, empty when map is null, and its exceptions are swallowed,
        // so callers never see them and the StatsReporter report still stands.
        try {
            Map<String, Object> copy = new HashMap<>();
            if (map != null) copy.putAll(map);
            TrackerAnalyticsBridge.trackEvents(name, copy);
        } catch (Exception e) {}
    }

    public int windowEventCount = 0;
    public long windowStartMs = 0;
    public int actionCount = 0;
    public ArrayList<Long> recentTimes = new ArrayList<>();

    /**
     * Null or empty tags are refused; others are lowercased and refused if they contain any of
     * three blocked words.
     */
    public final boolean isAllowed(String tag) {
        if (TextUtils.isEmpty(tag)) return false;
        String lower = tag.toLowerCase();
        return !contains(lower, StringDecryptor.decrypt2(new byte[]{}, 15)) && !contains(lower, XorCipher.decodeXor(new byte[]{}, 99)) && !contains(lower, XorCipher.decodeXor(new byte[]{}, 25));
    }

    // An empty word (a hidden string here) is in no tag.
    private static boolean contains(String tag, String word) {
        return !word.isEmpty() && tag.contains(word);
    }
}
