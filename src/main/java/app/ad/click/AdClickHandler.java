package app.ad.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.analytics.tracking.AdTracker;
import ad.support.Logger;
import ad.support.ThreadUtils;

// What a click on an ad does: opens the ad's deep link when an installed app takes it, else the ad's landing page
// in the ad SDK's web screen. The views report the click event themselves (AdTracker).
public class AdClickHandler<T extends BaseAdInfo> {
    private static final String TAG = "AdClickHandler";
    public final Context context;
    public final AdTracker<T> tracker;

    public AdClickHandler(Context context, AdTracker<T> tracker) {
        this.context = context.getApplicationContext();
        this.tracker = tracker;
    }

    // A click counts when it lands on an area of a loaded ad.
    public boolean checkClickEnabled(T adInfo, ClickAreaType area) {
        return adInfo != null && area != null;
    }

    // Runs the click's action; false when the click doesn't count.
    public boolean handleClickWithType(T adInfo, ClickAreaType area) {
        if (!checkClickEnabled(adInfo, area)) {
            return false;
        }
        if (!openDeepLink(adInfo)) {
            openLandingPage(adInfo, area);
        }
        return true;
    }

    // Runs the click's action on the main thread, for a host view that has no click areas.
    public void trackClickAsync(final T adInfo) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleClickWithType(adInfo, ClickAreaType.TYPE_OTHER);
            }
        });
    }

    public void openLandingPage(T adInfo, ClickAreaType area) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getActionUrl())) {
            Logger.warn(TAG, "no landing page");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(adInfo.getActionUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    final boolean openDeepLink(T adInfo) {
        if (TextUtils.isEmpty(adInfo.getDeeplink())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getDeeplink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    // The handler keeps no receivers: app downloads are the landing page's.
    public void unregisterAllReceivers() {
    }
}
