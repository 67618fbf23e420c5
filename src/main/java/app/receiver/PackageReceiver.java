/*
 * Wraps a BroadcastReceiver that, on each broadcast carrying a data URI, passes the package name
 * to every DownloadListener in ReceiverManager's action receiver as a successful install.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.zeus.landingpage.sdk.DownloadListener;

// Hears that a package was installed and tells the download listeners that its install succeeded.
public class PackageReceiver {
    public static PackageReceiver instance;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            ReceiverManager manager = ReceiverManager.getInstance();
            // With no data URI or no action receiver, it returns without telling any listener.
            if (data == null || manager.actionReceiver == null) {
                return;
            }
            // For a package: URI, the scheme-specific part is the package name.
            String packageName = data.getSchemeSpecificPart();
            for (DownloadListener listener : manager.actionReceiver.listeners) {
                listener.onInstallSuccess(packageName);
            }
        }
    };
}
