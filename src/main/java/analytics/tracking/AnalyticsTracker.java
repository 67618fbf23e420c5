/*
 * Turns SDK events into analytics actions and sends them. report and reportAd build an Action
 * through buildAction, which adds the event fields plus device parameters. They then hand it to
 * track, which checks the enabled flag and its arguments and posts the send to a background pool.
 * The shared Analytics instance is created in the static initializer from AppContext, so that
 * context must be available before this class is first used.
 */
package analytics.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

import ad.support.AppContext;
import ad.support.DeviceIds;
import ad.support.Logger;
import ad.support.ThreadUtils;
import utils.NetworkUtils;
import app.task2.LoggedTask;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public final class AnalyticsTracker {
    public static Analytics analytics;
    /**
     * Global switch read by track; when false, every later track call drops its action silently.
     */
    public static boolean enabled = true;
    static {
        analytics = Analytics.getInstance(AppContext.getContext());
        analytics.setDebugOn(AppContext.isDebugEnabled());
    }

    /**
     * Adds the package name, the network type from NetworkUtils, the app UUID and two fixed
     * decoded pairs to the action.
     */
    public static void addDeviceParams(Context context, Action action) {
        String packageName = context.getPackageName();
        action.addParam(StringDecryptor.decrypt2(new byte[]{}, 148), packageName).addParam(XorCipher.decodeXor(new byte[]{}, 4), XorCipher.decodeXor(new byte[]{}, 85));
        int networkType = NetworkUtils.getNetworkType(context);
        action.addParam(XorCipher.decodeXor(new byte[]{}, 63), networkType);
        String uuidPure = AppContext.getUuid();
        action.addParam(StringDecryptor.decrypt2(new byte[]{}, 145), uuidPure).addParam(StringDecryptor.decrypt2(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 126));
    }

    public static Action buildAction(String event, String assetUrl, long start, Context context, String key, String detail, String adId, String extra) {
        // Wall-clock time since start in milliseconds: a start of 1000 and a current time of 1500
        // give 500.
        long elapsedRealtime = System.currentTimeMillis() - start;
        Action newCustomAction = Actions.newCustomAction();
        newCustomAction.addParam(StringDecryptor.decrypt2(new byte[]{}, 210), key).addParam(XorCipher.decodeXor(new byte[]{}, 216), event).addParam(StringDecryptor.decrypt2(new byte[]{}, 129), assetUrl).addParam(StringDecryptor.decrypt2(new byte[]{}, 230), elapsedRealtime).addParam(StringDecryptor.decrypt2(new byte[]{}, 1), detail).addParam(StringDecryptor.decrypt2(new byte[]{}, 186), adId).addParam(XorCipher.decodeXor(new byte[]{}, 164), extra);
        addDeviceParams(context, newCustomAction);
        return newCustomAction;
    }

    public static void report(String event, String key, String detail, long startTime, String extra) {
        // Plain events carry no asset URL or ad ID, so both are passed as empty strings.
        Action buildAction = buildAction(event, "", startTime, AppContext.getContext(), key, detail, "", extra);
        track(StringDecryptor.decrypt2(new byte[]{}, 34), buildAction);
    }

    public static LogEvent.IdType getIdType() {
        return resolveIdType();
    }

    public static LogEvent.IdType resolveIdType() {
        // GUID identifiers are used only when DeviceIds.isVendorThree() is true; otherwise the
        // library default is used.
        return DeviceIds.isVendorThree()?LogEvent.IdType.TYPE_GUID:LogEvent.IdType.TYPE_DEFAULT;
    }

    public static void track(String key, final Action action) {
        if(!enabled) {
            return;
        }
        // A missing action or an empty key is logged as an error, and nothing is sent.
        if(action ==  null || TextUtils.isEmpty(key)) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 86), XorCipher.decodeXor(new byte[]{}, 252));
            return;
        }
        // The key becomes the ID of the tracker the action is sent through.
        final String appId = key;
        // The event is sent on a background pool.
        ThreadUtils.cachedPool.execute(new LoggedTask(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecryptor.decrypt2(new byte[]{}, 37)) {
            @Override
            public void doWork() throws Exception {
                // Runs later on the pool, so the enabled check above reflects the time of the
                // call, not the time of the send.
                getAnalytics().getTracker(appId).track(StringDecryptor.decrypt2(new byte[]{}, 80), action, AnalyticsTracker.getIdType());
            }
        }
        );
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void reportAd(String event, BaseAdInfo baseAdInfo, String key, String detail, long startTime, String extra) {
        Context context = AppContext.getContext();
        // Unlike report, this attaches the ad's first asset URL and its numeric ID; baseAdInfo
        // must not be null.
        String assetUrl = baseAdInfo.getFirstAssetUrl();
        String adId = String.valueOf(baseAdInfo.getId());
        Action buildAction = buildAction(event, assetUrl, startTime, context, key, detail, adId, extra);
        track(XorCipher.decodeXor(new byte[]{}, 239), buildAction);
    }
}
