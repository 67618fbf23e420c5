package app.util;

import android.content.Context;
import android.text.TextUtils;

import ad.support.Md5Utils;

// The address of the ad config server for a key, in release or test mode. The server's host is a setting
// (empty: no server, and no request is made).
public final class ChannelLoader {
    public static String host = "";

    public static String buildUrlForMode(Context context, boolean test, String keyId, String keySecret) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host + "?mode=" + (test ? 1 : 0) + "&pkg=" + context.getPackageName() + "&key=" + keyId
                + "&sign=" + Md5Utils.md5(keyId + keySecret);
    }
}
