/*
 * Reports unexpected values and failed assertions as a single Log.wtf line under the tag built
 * from "Assert".
 */
package app.logging.util;

import android.text.TextUtils;
import android.util.Log;

import app.logging.PlayLog;

public final class Assertions {
    public static final String TAG;

    static {
        TAG = PlayLog.buildTag("Assert");
    }

    /**
     * The text reads "tag - Unhandled value: message", and " - callstack" is added only when
     * callstack is non-empty. TextUtils.isEmpty treats a null callstack as empty.
     */
    public static void reportUnhandled(String tag, String message, String callstack) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" - Unhandled value: ");
        sb.append(message);
        String text = sb.toString();
        if(!TextUtils.isEmpty(((CharSequence)callstack))) {
            StringBuilder withCallstack = new StringBuilder();
            withCallstack.append(text);
            withCallstack.append(" - ");
            withCallstack.append(callstack);
            text = withCallstack.toString();
        }

        Assertions.reportFailure(text);
    }

    public static void reportFailure(String message) {
        Log.wtf(Assertions.TAG, message);
    }

    public static void reportUnhandledInt(String tag, int value, String callstack) {
        Assertions.reportUnhandled(tag, String.valueOf(value), callstack);
    }

    public Assertions() {
        super();
    }
}
