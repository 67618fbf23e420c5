/*
 * Supplies configuration through SdkConfigSource: a map of identifying values, a host chosen by
 * debug mode, and string key/value storage in SharedPreferences. The map holds the channel, the
 * app id given at construction, the package name, the channel id, the device serial, the uuid, the
 * cached SDK info and the Android API level. Every method except getChannel and getSessionToken
 * first lets the patch proxy take over and return its result.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.robust.SdkConfigSource;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;

public class SdkInfoProvider implements SdkConfigSource {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final String appId;
    public final Context context;

    public SdkInfoProvider(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override // SdkConfigSource
    public HashMap<String, String> getInfoMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 221, new Class[0], HashMap.class);
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        HashMap hashMap = new HashMap(8);
        // The channel comes from getChannel, which always returns the same fixed string.
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 120), getChannel());
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 88), this.appId);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 145), this.context.getPackageName());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 209), AppInfoHelper.getChannelId(this.context));
        // These three values are read from static fields of AppInfoHelper at call time, so the map
        // holds whatever is cached there at that moment.
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 40), AppInfoHelper.deviceSerial);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 195), AppInfoHelper.uuid);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 225), AppInfoHelper.cachedSdkInfo);
        // The API level is turned into text by concatenation, e.g. 33 becomes "33".
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 174), "" + Build.VERSION.SDK_INT);
        return hashMap;
    }

    @Override // SdkConfigSource
    public String getChannel() {
        return XorCipher.decodeXor(new byte[]{}, 190);
    }

    @Override // SdkConfigSource
    public String getHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 220, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Debug mode is checked on each call, so the host can change between calls if the mode
        // changes.
        return DebugUtils.isDebugMode() ? XorCipher.decodeXor(new byte[]{}, 158) : StringDecryptor.decrypt2(new byte[]{}, 191);

    }

    @Override // SdkConfigSource
    public void savePref(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 222, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE. apply() writes in the background and returns at once, so
        // the value is in memory before it reaches disk.
        SharedPreferences.Editor edt = this.context.getSharedPreferences(XorCipher.decodeXor(new byte[]{}, 23), 0).edit();
        edt.putString(key, value);
        edt.apply();
    }

    @Override // SdkConfigSource
    public String getPref(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 224, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        SharedPreferences pref = this.context.getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 207), 0);
        // Returns null when the key has never been saved or has been removed.
        return pref.getString(key, null);
    }

    @Override // SdkConfigSource
    public void removePref(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 223, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences pref = this.context.getSharedPreferences(XorCipher.decodeXor(new byte[]{}, 216), 0);
        SharedPreferences.Editor edt = pref.edit();
        // Removing a key that is not present leaves the file unchanged.
        edt.remove(key);
        edt.apply();
    }

    @Override // SdkConfigSource
    public String getSessionToken() {
        // No session token is supplied; callers always get null.
        return null;
    }
}
