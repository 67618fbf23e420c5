/*
 * Listens for package-install broadcasts and hands matching ads to PopupScheduler. Each install's
 * package name is looked up with removePending. When an ad is returned and the install came within
 * installWindow of that ad's download start, the ad is enqueued with the current time. register
 * must be called before any broadcast arrives.
 */
package app.install.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.support.Logger;
import ad.support.TimeUtils;
import app.crypto.StringDecryptor;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * One hour, measured from BaseAdInfo.getDownloadStartTime to the moment the broadcast is
     * handled.
     */
    public static final long installWindow = TimeUtils.HOUR;

    // Hears each package install from now on (the start calls this once).
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, and a filter without a matching scheme
        // would not receive them.
        filter.addDataScheme("package");
        context.registerReceiver(new InstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // For "package:com.example.app" this yields "com.example.app".
        String packageName = data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Logger.info(StringDecryptor.decrypt2(new byte[]{}, 101), packageName);

        BaseAdInfo adInfo = PopupScheduler.getInstance().removePending(packageName);
        // Null means PopupScheduler has no pending ad for this package.
        if (adInfo == null) {
            return;
        }

        // Only installs completed soon enough after the download started are queued.
        long currentTimeMillis = System.currentTimeMillis();
        // For example, a download started 70 minutes earlier gives 4,200,000 ms, which is more
        // than 3,600,000, so the ad is not enqueued.
        long interval = currentTimeMillis - adInfo.getDownloadStartTime();
        if (interval > installWindow) {
            return;
        }
        PopupScheduler.getInstance().enqueue(adInfo, currentTimeMillis);
    }
}
