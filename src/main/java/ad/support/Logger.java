/*
 * Writes tagged messages to Android's Log at five levels, gated by one shared static level that
 * setDebugEnabled switches between warnings only and everything. Each public method builds its log
 * tag through formatMessage, which joins a fixed prefix, the caller's tag, the optional appTag and
 * sessionId, and the calling thread's label, with separators decoded at run time. Plain messages
 * go through logChunked, which cuts them into pieces of at most CHUNK_SIZE characters. The
 * throwable variants send one Log call with the stack trace appended and IP addresses in it
 * replaced.
 */
package ad.support;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class Logger {
    private static final int CHUNK_SIZE = 3000;
    /**
     * A lower number is more severe; a message is written when the current level is at least its
     * own, so level 1 lets only error and warn through.
     */
    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARN = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_VERBOSE = 4;

    /**
     * Starts at LEVEL_WARN, so info and debug output is dropped until setDebugEnabled(true) is
     * called.
     */
    public static int level = 1;
    public static String appTag;
    /**
     * volatile so that a session id set on one thread is seen by formatMessage running on another.
     */
    public static volatile String sessionId;
    public static String logPrefix;
    /**
     * Captured once when the class loads, so formatMessage can tell whether the caller is on the
     * main thread.
     */
    public static long mainThreadId = Looper.getMainLooper().getThread().getId();

    static {
        logPrefix = StringDecryptor.decrypt2(new byte[] { }, 202);
    }

    public static String formatMessage(String tag) {
        String threadInfo;
        // The main thread gets a fixed decoded label; any other thread is shown by its name, or by
        // its numeric id when the name is empty.
        if (mainThreadId == Thread.currentThread().getId()) {
            threadInfo = StringDecryptor.decrypt2(new byte[] { }, 18);
        } else {
            if (TextUtils.isEmpty(Thread.currentThread().getName())) {
                threadInfo = String.valueOf(Thread.currentThread().getId());
            } else {
                threadInfo = Thread.currentThread().getName();
            }
        }

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(logPrefix);
        messageBuilder.append(XorCipher.decodeXor(new byte[] { 72 }, 101));
        messageBuilder.append(tag);
        messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 209));

        // appTag and sessionId are added only when non-empty, so unset values leave no stray
        // separators in the tag.
        if (!TextUtils.isEmpty(appTag)) {
            messageBuilder.append(appTag);
            messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 165));
        }

        if (!TextUtils.isEmpty(sessionId)) {
            messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 228));
            messageBuilder.append(sessionId);
            messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 253));
            messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 39));
        }

        messageBuilder.append(XorCipher.decodeXor(new byte[] { 106 }, 49));
        messageBuilder.append(threadInfo);
        messageBuilder.append(StringDecryptor.decrypt2(new byte[] { }, 206));

        return messageBuilder.toString();
    }

    public static void info(String tag, String message) {
        if (level >= LEVEL_INFO) {
            logChunked(formatMessage(tag), message, LEVEL_INFO);
        }
    }

    public static void warn(String tag, String message) {
        if (level >= LEVEL_WARN) {
            logChunked(formatMessage(tag), message, LEVEL_WARN);
        }
    }

    public static void debug(String tag, String message) {
        if (level >= LEVEL_DEBUG) {
            logChunked(formatMessage(tag), message, LEVEL_DEBUG);
        }
    }

    public static void error(String tag, String message) {
        if (level >= LEVEL_ERROR) {
            logChunked(formatMessage(tag), message, LEVEL_ERROR);
        }
    }

    public static void debugObjects(String tag, Object... objects) {
        // Checked here as well as in debug so the string building is skipped when debug output is
        // off; a null array writes nothing.
        if (level < LEVEL_DEBUG || objects == null) {
            return;
        }
        
        StringBuilder messageBuilder = new StringBuilder();
        for (Object obj : objects) {
            if (obj != null) {
                // toString results are joined with no separator, and null arguments are left out.
                messageBuilder.append(obj.toString());
            }
        }
        
        debug(tag, messageBuilder.toString());
    }

    // Masks IP addresses found in the stack trace.
    public static String formatThrowable(String message, Throwable throwable) {
        String stackTrace = Log.getStackTraceString(throwable);
        // Every match of the IP address pattern in the trace is replaced by one decoded string
        // before the text is logged.
        stackTrace = Patterns.IP_ADDRESS.matcher(stackTrace).replaceAll(
                StringDecryptor.decrypt2(new byte[] { }, 243));
        return message + StringDecryptor.decrypt2(new byte[] { }, 25) + stackTrace;
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= LEVEL_DEBUG) {
            // Unlike the plain methods, the whole text goes to one Log call and is not split into
            // chunks.
            Log.d(formatMessage(tag), formatThrowable(message, throwable));
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= LEVEL_INFO) {
            Log.i(formatMessage(tag), formatThrowable(message, throwable));
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= LEVEL_WARN) {
            Log.w(formatMessage(tag), formatThrowable(message, throwable));
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (level >= LEVEL_ERROR) {
            Log.e(formatMessage(tag), formatThrowable(message, throwable));
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        // 1000 is above every level constant, so all levels pass; false drops back to error and
        // warn only.
        level = enabled ? 1000 : LEVEL_WARN;
    }

    // Splits long messages into pieces of CHUNK_SIZE characters.
    public static void logChunked(String tag, String message, int level) {
        // A null or empty message produces no Log call at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // A 7000-character message gives chunkCount 2 and three pieces: 0–3000, 3000–6000 and
        // 6000–7000. For exactly 6000 characters chunkCount is also 2, but the third pass has
        // start 6000 equal to end 6000 and is skipped below.
        int chunkCount = message.length() / CHUNK_SIZE;
        
        for (int i = 0; i <= chunkCount; i++) {
            int startIndex = CHUNK_SIZE * i;
            int endIndex = Math.min(message.length(), CHUNK_SIZE * (i + 1));
            
            if (startIndex >= endIndex) {
                continue;
            }
            
            String chunk = message.substring(startIndex, endIndex);
            
            // This level is the parameter, which hides the static field; a value other than the
            // five constants writes nothing.
            switch (level) {
                case LEVEL_ERROR:
                    Log.e(tag, chunk);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, chunk);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, chunk);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, chunk);
                    break;
                case LEVEL_VERBOSE:
                    Log.v(tag, chunk);
                    break;
                default:
                    break;
            }
        }
    }
}
