/*
 * Android logging helpers gated twice: first by a process-wide LogLevel set in code, then by
 * Log.isLoggable for the tag. The level starts at None, so debug, info and warn print nothing
 * until it is raised. printLog and buildTag work at any level, and buildTag gives every tag a
 * shared prefix.
 */
package app.logging;

import android.util.Log;

public final class PlayLog {
    /**
     * Length of the "PlayOn_" prefix that buildTag prepends.
     */
    public static final int PREFIX_LENGTH;
    public static LogLevel level;

    public static enum LogLevel {
        None,
        Info,
        Debug
    }

    /**
     * One message with no throwable goes through String.valueOf, so a null prints "null".
     * Otherwise all messages are joined with no separator, and the stack trace is added on its own
     * line.
     */
    public static void printLog(String tag, int level, Throwable tr, Object... messages) {
        if(Log.isLoggable(tag, level)) {
            String message;
            if(tr == null && (messages != null && messages.length == 1)) {
                message = String.valueOf(messages[0]);
            }
            else {
                StringBuilder sb = new StringBuilder();
                if(messages != null) {
                    Object[] items = messages;
                    int count = items.length;
                    for(int index = 0; index < count; ++index) {
                        sb.append(items[index]);
                    }
                }

                if(tr != null) {
                    sb.append("\n");
                    sb.append(Log.getStackTraceString(tr));
                }

                message = sb.toString();
            }

            Log.println(level, tag, message);
        }
    }

    public static void debug(String tag, Object... msg) {
        // Runs only at Debug, and logs at priority 4, the same as info.
        if(PlayLog.level.ordinal() >= LogLevel.Debug.ordinal()) {
            PlayLog.printLog(tag, 4, null, ((  Object[])msg));
        }
    }

    public static void info(String tag, Object... msg) {
        if(PlayLog.level.ordinal() >= LogLevel.Info.ordinal()) {
            PlayLog.printLog(tag, 4, null, ((  Object[])msg));
        }
    }

    public static void warn(String tag, Object... msg) {
        // Gated on Debug like debug, but logged at priority 5.
        if(PlayLog.level.ordinal() >= LogLevel.Debug.ordinal()) {
            PlayLog.printLog(tag, 5, null, ((  Object[])msg));
        }
    }

    // Android log tags are limited to 23 characters, prefix included.
    public static String buildTag(String simpleName) {
        // With the 7-character prefix, names up to 16 characters are kept whole. An 18-character
        // name is cut to its first 15, which gives a 22-character tag.
        if(simpleName.length() > (23 - PlayLog.PREFIX_LENGTH)) {
            int cut = simpleName.substring(0, 23 - PlayLog.PREFIX_LENGTH - 1).length();
            StringBuilder tag = new StringBuilder();
            tag.append("PlayOn_");
            tag.append(simpleName.substring(0, cut));
            return tag.toString();
        }

        StringBuilder tag = new StringBuilder();
        tag.append("PlayOn_");
        tag.append(simpleName);
        return tag.toString();
    }

    static {
        PREFIX_LENGTH = 7;
        PlayLog.level = LogLevel.None;
    }

    public PlayLog() {
        super();
    }
}
