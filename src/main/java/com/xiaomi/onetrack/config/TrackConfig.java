/*
 * Static gates for tracking. hasValidCredentials requires both strings of the ConfigManager pair
 * to be non-empty and TAG not to be disabled by SystemInfo. isTrackingAllowed only checks network
 * connectivity. The enabled flag is written and read under the class lock. getInterval picks a
 * per-process threshold, falling back to a default.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.config2.ConfigManager;
import com.xiaomi.onetrack.http.NetworkUtils;
import ad.support.AppContext;
import ad.support.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class TrackConfig {
    private static String TAG = XorCipher.decodeXor(new byte[]{}, 154);
    /**
     * Volatile, and also accessed only through synchronized getters and setters.
     */
    private static volatile boolean enabled = false;
    private static volatile boolean active = true;

    public static boolean hasValidCredentials() {
        boolean valid = false;
        try {
            String[] configPair = ConfigManager.getInstance().getConfigPair();
            // Both entries must be non-empty; a null entry counts as empty for TextUtils.isEmpty.
            boolean credentialsPresent = !(TextUtils.isEmpty(configPair[0]) || TextUtils.isEmpty(configPair[1]));
            boolean muted = SystemInfo.isDisabled(TAG);
            if (credentialsPresent && !muted) {
                valid = true;
            } else {
                valid = false;
            }
        } catch (Exception e) {
            // Any exception, such as a null pair or an array shorter than two, leaves the result
            // false.
            Logger.errorWithThrowable(TAG, XorCipher.decodeXor(new byte[]{}, 117), e);
        }
        return valid;
    }

    public static synchronized boolean getEnabled() {
        return enabled;
    }

    public static boolean isTrackingAllowed() {
        return NetworkUtils.isNetworkConnected();
    }

    public static int getInterval(int processName) {
        // In debug mode the interval is 0 and the threshold lookup is skipped.
        if (AppContext.debugEnabled) {
            Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 102));
            return 0;
        }
        int value = 60000;
        try {
            // The index is shifted by one, so processName 2 reads entry 3. If the entry is
            // missing, unboxing null throws, and the default of 60000 is kept.
            value = (Integer) ThresholdConfigManager.getThresholds().get(processName + 1);
        } catch (Exception ignored) {
        }
        Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 175) + value);
        return value;
    }

    public static synchronized void setEnabled(boolean flag) {
        enabled = flag;
    }

}
