package app.util;

import app.logging.impl.Logger2;

public final class Logs {
    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Logger2.getInstance().log(3, tag, msg, throwable);
    }

    public static void logMessage(String tag, String msg) {
        Logger2.getInstance().log(3, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        Logger2.getInstance().log(3, tag, msg, null);
    }

    public static void logTrace(String tag, String msg) {
        Logger2.getInstance().log(3, tag, msg, null);
    }
}
