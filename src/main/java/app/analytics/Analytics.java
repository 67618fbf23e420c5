package app.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

// The app's side of the com.umeng back end: its init after the pre-init, and the event parameters it is given.
public final class Analytics {
    private static boolean inited;

    public static synchronized void init(Context context) {
        if (!inited) {
            inited = true;
            UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    // A copy of an event's parameters for com.umeng, never null.
    public static HashMap<String, Object> buildEventParams(HashMap<String, Object> params) {
        return params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    public static HashMap buildBaseParams(HashMap<String, String> params) {
        return buildEventParams(params == null ? null : new HashMap<String, Object>(params));
    }
}
