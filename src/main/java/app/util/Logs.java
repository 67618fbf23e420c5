/*
 * Wraps Logger: the message, info and trace variants all forward to Logger.debug, so they log at
 * the same level, and logThrowable also passes the throwable.
 */
package app.util;

import ad.support.Logger;

public final class Logs {
    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Logger.debugWithThrowable(tag, msg, throwable);
    }

    public static void logMessage(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void logTrace(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
