/*
 * Writes to the Android log behind a global level threshold. Each public entry point checks
 * logLevel, builds a tag from a fixed prefix, the caller's tag and the current thread, then passes
 * the text on. Long messages are split into 3000-character pieces that are logged one after
 * another.
 */
package app.launch.intent;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class LogUtil {
    /**
     * Threshold: a call at level n logs only when logLevel >= n, so the default 1 allows error and
     * exception output but not debug.
     */
    public static int logLevel = 1;
    /**
     * Captured when the class loads so buildLogPrefix can tell main-thread calls apart.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();
    public static String logTag = XorCipher.decodeXor(new byte[]{}, 251);

    // Prints the message in chunks of 3000 characters at the given level (0 = error ... 4 = verbose).
    public static void logChunked(String str, String str2, int i) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        // The chunk count rounds up and adds one when the length is an exact multiple. For
        // example, 6000 chars gives 3 chunks, and the third is empty and skipped by the i3 < min
        // check.
        int length = (str2.length() / 3000) + 1;
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = 3000 * i2;
            int min = Math.min(str2.length(), 3000 * (i2 + 1));
            if (i3 < min) {
                String substring = str2.substring(i3, min);
                // Levels outside 0 to 4 print nothing.
                if (i == 0) {
                    Log.e(str, substring);
                } else if (i == 1) {
                    Log.w(str, substring);
                } else if (i == 2) {
                    Log.i(str, substring);
                } else if (i == 3) {
                    Log.d(str, substring);
                } else if (i == 4) {
                    Log.v(str, substring);
                }
            }
        }
    }

    public static String buildLogPrefix(String str) {
        // The main thread gets a fixed label. Other threads use their name, or their numeric id
        // when the name is empty.
        String threadName = mainThreadId == Thread.currentThread().getId() ? StringDecryptor.decrypt2(new byte[]{}, 114) : TextUtils.isEmpty(Thread.currentThread().getName()) ? String.valueOf(Thread.currentThread().getId()) : Thread.currentThread().getName();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(logTag);
        sb2.append(StringDecryptor.decrypt2(new byte[]{}, 166));
        sb2.append(str);
        sb2.append(StringDecryptor.decrypt2(new byte[]{}, 150));
        if (!TextUtils.isEmpty(null)) {
            sb2.append((String) null);
            sb2.append(StringDecryptor.decrypt2(new byte[]{}, 155));
        }
        if (!TextUtils.isEmpty(null)) {
            sb2.append(StringDecryptor.decrypt2(new byte[]{}, 80));
            sb2.append((String) null);
            sb2.append(StringDecryptor.decrypt2(new byte[]{}, 100));
            sb2.append(XorCipher.decodeXor(new byte[]{}, 139));
        }
        sb2.append(StringDecryptor.decrypt2(new byte[]{}, 216));
        sb2.append(threadName);
        sb2.append(StringDecryptor.decrypt2(new byte[]{}, 252));
        return sb2.toString();
    }

    public static void logError(String str, String str2) {
        if (logLevel >= 0) {
            logChunked(buildLogPrefix(str), str2, 0);
        }
    }

    public static void logDebug(String str, String str2) {
        if (logLevel >= 3) {
            logChunked(buildLogPrefix(str), str2, 3);
        }
    }

    /**
     * Concatenates the parts with no separator and skips nulls. The level is checked first, so the
     * string is only built when debug output is enabled.
     */
    public static void logDebugParts(String str, Object... objArr) {
        if (logLevel >= 3) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : objArr) {
                if (obj != null) {
                    sb.append(obj.toString());
                }
            }
            logDebug(str, sb.toString());
        }
    }

    // Logs the throwable with IP addresses in its stack trace masked.
    public static void logException(String str, String str2, Throwable th) {
        if (logLevel >= 0) {
            Log.e(buildLogPrefix(str), str2 + XorCipher.decodeXor(new byte[]{}, 1) + Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(th)).replaceAll(XorCipher.decodeXor(new byte[]{}, 23)));
        }
    }
}
