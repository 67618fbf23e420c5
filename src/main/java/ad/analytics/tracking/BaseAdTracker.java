/*
 * Builds ad analytics actions and sends them through a named tracker of the analytics library.
 * buildAction creates an action from an event, with an optional action name. It always adds the
 * app and device parameters through addDeviceParams, then the six touch metrics when given, the
 * event name, and an optional custom parameter. trackAction then sends a finished action. The
 * constructor must run first, because it sets the context, the analytics instance and the tracker
 * name that the other methods read.
 */
package ad.analytics.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import utils.NetworkUtils;
import ad.support.DeviceInfo;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class BaseAdTracker {
    /**
     * The application context is kept rather than the passed one, so a tracker built from an
     * activity does not hold that activity.
     */
    public Context appContext;
    public Analytics analytics;
    public String trackerName;
    public String trackingId;

    public BaseAdTracker(Context context, String id) {
        appContext = context.getApplicationContext();
        analytics = Analytics.getInstance(context);
        trackerName = id;
    }

    /**
     * The tracker is looked up by trackerName on every call, and the action is sent under a fixed
     * key.
     */
    public void trackAction(AdAction action) {
        analytics.getTracker(trackerName)
                .track(XorCipher.decodeXor(new byte[]{}, 161), action);
    }

    /**
     * With a null or empty actionName the action is created from the event name alone; otherwise
     * both names are passed. For example, (null, event, null, null) yields only the device
     * parameters plus the event name.
     */
    public AdAction buildAction(String actionName, AdEvent event, AdMetrics metrics, String customParam) {
        AdAction action;
        if (TextUtils.isEmpty(actionName)) {
            action = Actions.newAdAction(event.name());
        } else {
            action = Actions.newAdAction(actionName, event.name());
        }
        // Device parameters go on first, so every built action carries them whether or not metrics
        // are given.
        addDeviceParams(action);
        // When metrics come from TemplateBannerAdView's touch handling, these fields hold the
        // touch-down and touch-up coordinates and the view's width and height, whatever their
        // names say.
        if (metrics != null) {
            action.addParam(
                    XorCipher.decodeXor(new byte[]{}, 202),
                    metrics.adType);
            action.addParam(
                    StringDecryptor.decrypt2(new byte[]{}, 57),
                    metrics.duration);
            action.addParam(
                    XorCipher.decodeXor(new byte[]{}, 104),
                    metrics.adCount);
            action.addParam(
                    XorCipher.decodeXor(new byte[]{}, 4),
                    metrics.sortIndex);
            action.addParam(
                    XorCipher.decodeXor(new byte[]{}, 244),
                    metrics.retryCount);
            action.addParam(
                    StringDecryptor.decrypt2(new byte[]{}, 198),
                    metrics.position);
        }

        // The event name is added again as a parameter, even though the action was already created
        // with it.
        action.addParam(
                StringDecryptor.decrypt2(new byte[]{}, 242),
                event.name()
        );

        // The custom parameter is skipped for null or empty strings, so no empty value is sent.
        if (!TextUtils.isEmpty(customParam)) {
            action.addParam(StringDecryptor.decrypt2(new byte[]{}, 7), customParam);
        }
        return action;
    }

    // Adds the common app and device parameters to the action.
    public void addDeviceParams(Action action) {
        String packageName = appContext.getPackageName();
        String networkName = NetworkUtils.getNetStateName(appContext);
        Action withAppInfo = action.addParam(XorCipher.decodeXor(new byte[]{}, 80), networkName)
                .addParam(StringDecryptor.decrypt2(new byte[]{}, 107), packageName);
        // hasLoaded returns an int flag, which is added unchanged rather than as a boolean.
        int installedFlag = DeviceInfo.hasLoaded(appContext);
        Action withFlag = withAppInfo.addParam(XorCipher.decodeXor(new byte[]{}, 194), installedFlag);
        String sysInfo = DeviceInfo.fetchSystemBarInfo(appContext);
        Action withSysInfo = withFlag.addParam(XorCipher.decodeXor(new byte[]{}, 76), sysInfo);
        // The timestamp is taken when the action is built, not when trackAction sends it.
        long timestamp = System.currentTimeMillis();
        withSysInfo.addParam(StringDecryptor.decrypt2(new byte[]{}, 207), timestamp);
    }
}
