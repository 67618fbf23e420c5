/*
 * Adapts generic tracker calls to Umeng analytics; only the map-based event and the two pay
 * overloads do work, while the other event and lifecycle overrides have empty bodies. The map
 * event maps the incoming type to a second name, copies and converts the caller's params, appends
 * device fields, and posts one or two MobclickAgent events built from them. Pay calls pass
 * straight to UMGameAgent.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import app.config2.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import app.stats.AnalyticsTracker;
import app.analytics.Analytics;

import java.util.HashMap;

@SuppressWarnings("all")
public class UmengEventReporter extends AnalyticsTracker {

    private static final String TAG = null;

    @Override
    public boolean init(Context context) {
        // Logs, then hands the context to Analytics.init; returns true once that call returns.
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 89), XorCipher.decodeXor(new byte[]{}, 128));
        Analytics.init(context);
        return true;
    }

    @Override
    public void event(Context context, String type) {
    }

    @Override
    public void event(Context context, String etype, String source) {
    }

    @Override
    public void event(Context context, String type, HashMap<String, String> params) {
        String sp_eventName;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 172), StringDecryptor.decrypt2(new byte[]{}, 28) + type);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Picks sp_eventName from six fixed type names compared with equals, so type must be
        // non-null or this throws NullPointerException. Any other type leaves sp_eventName as the
        // empty literal, which later sends the call down the plain path.
        if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 187))) {
            sp_eventName = StringDecryptor.decrypt2(new byte[]{}, 154);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 97))) {
            sp_eventName = StringDecryptor.decrypt2(new byte[]{}, 197);
        } else if (type.equals(XorCipher.decodeXor(new byte[]{}, 117))) {
            sp_eventName = XorCipher.decodeXor(new byte[]{}, 194);
        } else if (type.equals(XorCipher.decodeXor(new byte[]{}, 18))) {
            sp_eventName = StringDecryptor.decrypt2(new byte[]{}, 79);
        } else if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 53))) {
            sp_eventName = XorCipher.decodeXor(new byte[]{}, 44);
        } else if (type.equals(XorCipher.decodeXor(new byte[]{}, 45))) {
            sp_eventName = XorCipher.decodeXor(new byte[]{}, 138);
        } else {
            sp_eventName = "";
        }
        // Copies every param except one excluded key; params must be non-null. A non-empty value
        // whose key contains a given substring becomes an Integer when parseable, e.g. "42"
        // becomes 42, while "4x" throws NumberFormatException and is kept as the string.
        for (String key : params.keySet()) {
            if (!XorCipher.decodeXor(new byte[]{}, 158).equals(key)) {
                String value = params.get(key);
                if (!key.contains(StringDecryptor.decrypt2(new byte[]{}, 162)) || TextUtils.isEmpty(value)) {
                    hashMap.put(key, value);
                } else {
                    try {
                        hashMap.put(key, Integer.valueOf(value));
                    } catch (Exception e) {
                        hashMap.put(key, value);
                    }
                }
            }
        }
        // Added after the copy, so these entries replace any caller param with the same key;
        // channel and app version are added only when non-empty.
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 224), DeviceUtils.getDeviceId());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 189), DeviceInfoHelper.getDeviceModel());
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 244), DeviceInfoHelper.getOsVersion());
        String currentChannel = DeviceInfoHelper.getChannel();
        if (!TextUtils.isEmpty(currentChannel)) {
            hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 131), DeviceInfoHelper.getChannel());
        }
        String appVersion = DeviceInfoHelper.getAppVersion();
        if (!TextUtils.isEmpty(appVersion)) {
            hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 77), DeviceInfoHelper.getAppVersion());
        }
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 5), XorCipher.decodeXor(new byte[]{}, 93) + type + XorCipher.decodeXor(new byte[]{}, 87) + sp_eventName + StringDecryptor.decrypt2(new byte[]{}, 48) + hashMap.toString());
        // Both posts below share this one converted map.
        HashMap<String, Object> umengParams = Analytics.buildEventParams(hashMap);
        // A mapped type posts up to two events: three specific types also get one named from a
        // prefix, a param value and sp_eventName, and every mapped type gets a page-scoped one.
        // The return keeps mapped types from also being sent under the raw type.
        if (sp_eventName.length() > 0) {
            if (type.equals(XorCipher.decodeXor(new byte[]{}, 177)) || type.equals(StringDecryptor.decrypt2(new byte[]{}, 109)) || type.equals(StringDecryptor.decrypt2(new byte[]{}, 163))) {
                MobclickAgent.onEventObject(context, XorCipher.decodeXor(new byte[]{}, 118) + params.get(StringDecryptor.decrypt2(new byte[]{}, 36)) + StringDecryptor.decrypt2(new byte[]{}, 248) + sp_eventName, umengParams);
            }
            // page is null when the param is absent, which concatenation renders as "null"; a
            // fixed page replaces it when sp_eventName contains a given substring.
            String page = params.get(StringDecryptor.decrypt2(new byte[]{}, 73));
            if (sp_eventName.contains(StringDecryptor.decrypt2(new byte[]{}, 76))) {
                page = StringDecryptor.decrypt2(new byte[]{}, 80);
            }
            MobclickAgent.onEventObject(context, StringDecryptor.decrypt2(new byte[]{}, 250) + params.get(StringDecryptor.decrypt2(new byte[]{}, 204)) + XorCipher.decodeXor(new byte[]{}, 246) + page + XorCipher.decodeXor(new byte[]{}, 0) + sp_eventName, umengParams);
            return;
        }
        // Unmapped types are posted under the caller's own type name.
        MobclickAgent.onEventObject(context, type, umengParams);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity cx, int req, int result, Intent data) {
    }

    /**
     * Both pay overloads forward their arguments unchanged to UMGameAgent.pay.
     */
    @Override
    public void pay(double currencyAmount, double coin, int payChannel) {
        UMGameAgent.pay(currencyAmount, coin, payChannel);
    }

    @Override
    public void pay(double currencyAmount, String orderId, int payChannel, double amount, int coin) {
        UMGameAgent.pay(currencyAmount, orderId, payChannel, amount, coin);
    }

}
