package app.util;

import android.content.Context;

// The app's key: its package name, which names the bundled configuration.
public final class AppInfo {
    public static String getKey(Context context) {
        return context.getPackageName();
    }
}
