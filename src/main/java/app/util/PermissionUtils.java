/*
 * Checks, inspects and requests Android permissions for the app's own package, and picks the
 * runtime or install-time grant check by API level.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    
    public static boolean hasPermission(Context context, String permission) {
        // From API 23 on, grants are checked at runtime through ContextCompat; on earlier versions
        // PackageManager reports install-time grants for this package.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isPermissionDeclared(Context context, String permission) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            for (String requestedPermission : pi.requestedPermissions) {
                // Matching is by substring, so "CAMERA" matches a declared
                // "android.permission.CAMERA".
                if (requestedPermission.contains(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) { }

        return false;
    }
    
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // An empty permission list returns true because the loop never runs.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
    
    public static void requestPermissions(Activity activity, String... permissions) {
        if (permissions != null && permissions.length > 0) {
            try {
                // Results come back to the activity with the fixed request code 1; an exception
                // here is swallowed and no request is made.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } catch (Exception ex) { }
        }
    }
    
    public static boolean isRuntimePermissionSupported() {
        // Build.VERSION_CODES.M is API 23, the same threshold hasPermission uses.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
