/*
 * Hands out one cached identifier string per process through a lazily created singleton, trying
 * several sources in a fixed order until one yields a non-empty value. If OaidAccess reports a
 * restriction, getOaid refuses and returns empty, or throws when AppContext.debugEnabled is set. A
 * non-empty cached value is returned as is. Otherwise the system source is used when SystemInfo
 * reports one; if not, PrimaryOaidHelper is tried, then FallbackOaidHelper. Each attempt raises a
 * counter, and once three attempts have left the cache empty, later calls return at once without
 * querying.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.DeviceUtil;
import ad.support.AppContext;
import ad.support.Logger;
import com.xiaomi.onetrack.util.OaidAccess;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.oaid.helpers.FallbackOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.PrimaryOaidHelper;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class OaidManager {
    private static volatile OaidManager instance = null;

    public OaidManager() {
    }

    /**
     * Double-checked locking: because the field is volatile, threads that skip the lock still see
     * a fully built instance.
     */
    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private static final String EMPTY = "";

    private volatile boolean oaidDisabled = false;

    /**
     * 缓存的oaid
     **/
    private volatile String oaid = EMPTY;

    /**
     * 重试次数
     **/
    private final int maxRetries = 3;
    private volatile int retryCount = 0;

    /**
     * With maxRetries at 3, calls made while retryCount is 0, 1 or 2 may query the sources; a
     * fourth call that finds the cache empty, and any call after it, returns right away.
     */
    private boolean hasTooManyRetries() {
        return retryCount >= maxRetries;
    }

    public String getOaid(Context context) {
        // The whole lookup runs under the instance lock, so concurrent callers wait their turn
        // instead of querying the sources in parallel and counting the same attempt twice.
        synchronized (this) {
            if (OaidAccess.isRestricted()) {
                if (AppContext.debugEnabled) {
                    throw new IllegalStateException(XorCipher.decodeXor(new byte[]{},121));
                }

                Logger.error(EMPTY, StringDecryptor.decrypt2(new byte[]{},81));
                return EMPTY;
            }

            // Null is treated the same as empty, which matters because the system source's result
            // is stored without any check.
            if (oaid == null || oaid.equals(EMPTY)) {
                if (hasTooManyRetries()) {
                    Logger.debug(EMPTY, StringDecryptor.decrypt2(new byte[]{},235));
                    return oaid;
                }

                // When a system source exists, the helpers are never tried, even if that source
                // returns empty, and the attempt still counts toward the limit.
                if (SystemInfo.hasSystemOaid()) {
                    oaid = DeviceUtil.getOaid(context);
                    retryCount++;
                    return oaid;
                }

                String primaryOaid = new PrimaryOaidHelper().getOaid(context);
                if (primaryOaid == null || primaryOaid.equals(EMPTY)) {
                    String fallbackOaid = new FallbackOaidHelper().getOaid(context);
                    // Both helpers returned empty, so the cache is left as it was and the attempt
                    // is counted.
                    if (fallbackOaid == null || fallbackOaid.equals(EMPTY)) {
                        retryCount++;
                        return oaid;
                    }

                    oaid = fallbackOaid;
                    retryCount++;
                    return fallbackOaid;
                }

                oaid = primaryOaid;
                retryCount++;
                return primaryOaid;
            }
            return oaid;
        }
    }
}
