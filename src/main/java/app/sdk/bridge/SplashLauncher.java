/*
 * Runs a launcher activity through consent, SDK init, the permission request and the hand-off,
 * keeping one instance's data URI and extras between calls. onCreateLaunch stores them, the target
 * launch copies them onto its intent, and onResumeLaunch sets both to null. If consent is already
 * recorded, the launch goes straight on. Otherwise a one-shot callback on the checker either
 * continues the launch or finishes the launcher.
 */
package app.sdk.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvatec.agreement.AgreementActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtils;
import sdk.lifecycle.SdkManager;
import sdk.privacy.PermissionChecker;

// The launch behind the launcher activity: privacy consent, then the layer's init, then the dangerous
// permissions the manifest asks for (request code 1), then the game's own activity, which the manifest names
// in the meta-data "app.launch.target".
public final class SplashLauncher {
    public static final String TARGET_META_KEY = "app.launch.target";
    private static final SplashLauncher instance = new SplashLauncher();
    /**
     * Null means nothing of that kind is forwarded to the target.
     */
    private Uri launchData;
    private Bundle launchExtras;

    public static SplashLauncher getInstance() {
        return instance;
    }

    // A new launch starts from its own data: the last launch's are dropped.
    public void onResumeLaunch(Activity launcher) {
        launchData = null;
        launchExtras = null;
    }

    public void onCreateLaunch(final Activity launcher, Uri data, Bundle extras) {
        launchData = data;
        launchExtras = extras;
        final PermissionChecker checker = PermissionChecker.getInstance(launcher);
        if (checker.isAgreed()) {
            continueLaunch(launcher);
            return;
        }
        checker.taskInfo = new PermissionChecker.TaskInfo() {
            @Override
            public void onAgree() {
                // The callback removes itself before acting, so the checker holds no reference to
                // this launcher once consent is answered.
                checker.taskInfo = null;
                continueLaunch(launcher);
            }

            @Override
            public void onRefuse() {
                checker.taskInfo = null;
                launcher.finish();
            }
        };
        launcher.startActivity(new Intent(launcher, AgreementActivity.class));
    }

    private void continueLaunch(Activity launcher) {
        // Init runs before permissions are checked, so it is done even if the user later denies
        // them.
        SdkManager.getSdkManager().init(launcher);
        String[] missing = missingPermissions(launcher);
        if (missing.length > 0) {
            // The target is not started and the launcher is not finished here; that is left to
            // whatever handles the result for request code 1.
            launcher.requestPermissions(missing, 1);
        } else {
            launchTargetActivity(launcher);
        }
    }

    public void launchTargetActivity(Activity launcher) {
        String target = DeviceUtils.getMetaData(launcher, TARGET_META_KEY);
        if (!TextUtils.isEmpty(target)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(launcher, target));
            if (launchData != null) {
                intent.setData(launchData);
            }
            if (launchExtras != null) {
                intent.putExtras(launchExtras);
            }
            launcher.startActivity(intent);
        }
        // This is reached even when no target is named, so an empty meta-data value ends the
        // launch with no game activity started.
        launcher.finish();
    }

    private static String[] missingPermissions(Activity launcher) {
        List<String> missing = new ArrayList<>();
        PackageManager manager = launcher.getPackageManager();
        String[] requested;
        try {
            // requestedPermissions lists the manifest's uses-permission entries and is null when
            // there are none; a failed lookup is treated the same way and gives an empty result.
            requested = manager.getPackageInfo(launcher.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            requested = null;
        }
        if (requested != null) {
            for (String permission : requested) {
                try {
                    PermissionInfo info = manager.getPermissionInfo(permission, 0);
                    // Only permissions whose base protection has the dangerous bit and that are
                    // not yet granted are collected; a normal permission, with level 0, never is.
                    boolean dangerous = (info.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
                    if (dangerous && launcher.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission this device doesn't know is not asked for
                }
            }
        }
        return missing.toArray(new String[0]);
    }
}
