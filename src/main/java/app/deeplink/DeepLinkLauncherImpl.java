/*
 * Turns a deep link URI, a package name, or both into an activity intent and starts it, returning
 * false when no intent can be built or every start attempt throws. launch builds the intent;
 * launchIntent first tries a copy pinned to the best matching package and falls back to the
 * unmodified intent; startIntentSafely turns any exception into false.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ad.support.Logger;
import ad.support.DeviceInfo;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.net.URISyntaxException;

public class DeepLinkLauncherImpl implements DeepLinkLauncher {
    @Override
    public boolean launch(Context context, String deepLink, String packageName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                intent = Intent.parseUri(deepLink, 0);
                // The parsed intent loses its explicit component, its selector and every URI-grant
                // flag, so only implicit resolution picks the target and no URI permissions are
                // passed on.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (URISyntaxException e) {
                Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 0x9D), XorCipher.decodeXor(new byte[]{}, 0x20), e);
            }
        }
        // The package is used only if it is installed. With no parsed link it yields that app's
        // launch intent, which may be null; otherwise it restricts the parsed link to that
        // package. Example: an empty link plus an installed package gives the launch intent.
        if (!TextUtils.isEmpty(packageName) && DeviceInfo.isAppInstalled(context, packageName)) {
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent.setPackage(packageName);
            }
        }
        if (intent != null) {
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return launchIntent(context, intent);
        } else {
            return false;
        }
    }

    public boolean launchIntent(Context context, Intent originIntent) {
        if (context == null || originIntent == null) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 0xAF), StringDecryptor.decrypt2(new byte[]{}, 0x8F));
            return false;
        }

        boolean started = false;
        // 如果未指定包名
        if (TextUtils.isEmpty(originIntent.getPackage())) {
            // A copy gets the package here, so the original stays untouched for the fallback start
            // below.
            Intent preformatIntent = new Intent(originIntent);
            DeepLinkUtils.setPackageFromIntent(preformatIntent, context);
            started = startIntentSafely(preformatIntent, context);
        }
        if (!started) {
            started = startIntentSafely(originIntent, context);
        }
        return started;
    }

    public final boolean startIntentSafely(Intent intent, Context context) {
        try {
            // Any exception, for example ActivityNotFoundException when nothing handles the
            // intent, becomes false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // ignore
            return false;
        }
    }
}
