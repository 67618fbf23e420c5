/*
 * Starts an activity from a deep link or package and reports whether one started.
 */
package app.deeplink;

import android.content.Context;

public interface DeepLinkLauncher {
    boolean launch(Context context, String deepLinkUrl, String packageName);
}
