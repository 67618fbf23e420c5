/*
 * Null checks that either throw or log, with lenient message formatting.
 */
package app.logging.util;

import java.util.IllegalFormatException;

import app.logging.PlayLog;

public final class Preconditions {
    public static final String TAG;

    static {
        TAG = PlayLog.buildTag("Precondition");
    }

    /**
     * A null template becomes "null". A template that String.format rejects is returned
     * unformatted instead of throwing.
     */
    public static String format(String template, Object... args) {
        template = String.valueOf(template);
        try {
            return String.format(template, args);
        }
        catch(IllegalFormatException e) {
            return template;
        }
    }

    public Preconditions() {
        super();
    }

    public static void checkNotNull(Object obj) {
        Preconditions.requireNonNull(obj, true, "Object can not be null.", "");
    }

    public static boolean requireNonNull(Object obj, boolean isCrash, String message, Object... params) {
        if(obj != null) {
            return true;
        }

        message = Preconditions.format(message, params);
        // Without isCrash, the message goes to PlayLog.info and false is returned. PlayLog.info
        // prints only when PlayLog.level is at least Info.
        if(isCrash) {
            throw new NullPointerException(message);
        }

        PlayLog.info(Preconditions.TAG, message);
        return false;
    }
}
