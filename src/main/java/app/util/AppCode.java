package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

// The app's numeric code: its version code from the manifest.
public final class AppCode {
    public static String getCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
