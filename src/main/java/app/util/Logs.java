package app.util;

import ad.support.Logger2;

public final class Logs {
    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Logger2.debugWithThrowable(tag, msg, throwable);
    }

    public static void logMessage(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logTrace(String tag, String msg) {
        Logger2.debug(tag, msg);
    }
}
