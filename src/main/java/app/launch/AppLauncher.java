/*
 * Starts another installed app through the package manager's launch intent and reports whether an
 * activity was started.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;

import app.launch.intent.LogUtil;

import app.crypto.XorCipher;

public final class AppLauncher {
    public static boolean launchApp(Context context, String str) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable entry, and
            // that case returns false without starting anything.
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(str);
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.logException(XorCipher.decodeXor(new byte[]{}, 217), XorCipher.decodeXor(new byte[]{}, 171), e);
            return false;
        }
    }
}
