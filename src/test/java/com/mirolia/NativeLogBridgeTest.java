/*
 * Checks that NativeLogBridge.dispatchLog hands each line to the registered callback, and writes
 * it through android.util.Log once the callback is set to null.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeLogBridgeTest {

    @Test
    public void logsGoToTheCallbackElseToLogcat() {
        final List<String> received = new ArrayList<>();
        NativeLogBridge.setCallback(new NativeLogBridge.LogCallback() {
            @Override
            public void onLog(int level, String tag, String msg) {
                received.add(level + " " + tag + " " + msg);
            }
        });
        NativeLogBridge.dispatchLog(4, "Engine", "scene loaded");
        assertEquals("[4 Engine scene loaded]", received.toString());

        NativeLogBridge.setCallback(null);
        // Cleared so the count below holds exactly the one dispatched line; received staying at 1
        // shows that the cleared callback is no longer called.
        ShadowLog.clear();
        NativeLogBridge.dispatchLog(6, "Engine", "crash");
        assertEquals(1, ShadowLog.getLogs().size());
        assertEquals(1, received.size());
    }
}
