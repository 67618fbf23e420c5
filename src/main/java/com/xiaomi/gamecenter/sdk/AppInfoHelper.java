/*
 * Gathers device, network and package facts into the static fields of AppInfoHelper, and init
 * fills most of them in one pass. init reads a serial and the network type, loads or creates a
 * UUID kept in SharedPreferences, and then derives several forms of it: buildHash, a
 * DeviceIdHasher encoding, an MD5 hex, a HashUtils hash and a second persisted install id. Every
 * method first hands its arguments to PatchProxy.proxy, and when isSupported is true the patched
 * result replaces the body. The fields are shared static state with no locking, so readers see
 * whatever the last init wrote.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.log.DeviceIdHasher;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;
import com.xiaomi.gamecenter.sdk.utils.DeviceSerialUtils;
import com.xiaomi.gamecenter.sdk.utils.HashUtils;
import com.xiaomi.gamecenter.sdk.utils.MD5;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class AppInfoHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Most fields start as "" so reads before init give an empty string. cachedSdkInfo,
     * deviceSerial and channelHash have no initializer and stay null until assigned.
     */
    public static String uuid = "";
    public static String encodedUuid = "";
    public static String md5Uuid = "";
    public static String installId = "";
    public static String hashedUuid = "";
    public static String networkType = "";
    public static String cachedSdkInfo;
    public static String encodedUuidCopy = "";

    public static String deviceSerial;
    public static String channelHash;
    public static boolean isSystemApp;
    public static int pkgVc = 0;
    /**
     * Filled lazily by getChannelId and then reused for the rest of the process.
     */
    private static String channelId;
    public static String presetString = StringDecryptor.decrypt2(new byte[]{}, 60);
    public static String targetPackageName = XorCipher.decodeXor(new byte[]{}, 251);

    private AppInfoHelper() {
    }
    
    /**
     * Returns 0 when the package is not installed. Flag 64 is PackageManager.GET_SIGNATURES. On
     * API 28 and later the long version code is cast to int, which keeps only the low 32 bits:
     * 2^32 + 5 becomes 5.
     */
    public static int getPackageVersionCode(Context context, String appPackage){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, appPackage}, null, changeQuickRedirect, true,  20, new Class[]{Context.class, String.class}, int.class);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(appPackage, 64);
        } catch (PackageManager.NameNotFoundException e) {
            // Package is not installed; fall through to 0
        }
        if (packageInfo != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        }
        return 0;
    }

    /**
     * Catches every exception, not just NameNotFoundException, and returns null, so callers such
     * as getPackageVersionName must null-check.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName, new Integer(flags)}, null, changeQuickRedirect, true, 28, new Class[]{Context.class, String.class, Integer.TYPE}, PackageInfo.class);
        if (result.isSupported) {
            return (PackageInfo) result.result;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the value for channelHash. The input is encoded by DeviceIdHasher when non-empty, a
     * separator and a second encoded value are appended when that value is non-empty, and the
     * result is MD5-hex'd. For input "abc" that is md5(E + sep + S), where E = encode("abc"), or
     * md5(E) when S is empty.
     */
    public static String buildHash(String originalString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originalString}, null, changeQuickRedirect, true,  18, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // An encoding failure is swallowed, so the raw input is hashed in its place.
            if (!TextUtils.isEmpty(originalString)) {
                originalString = DeviceIdHasher.encode(originalString);
            }
        } catch (Exception e) {
        }
        String shortHashedString = DeviceIdHasher.encode("");

        StringBuffer shortHashedBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(originalString)) {
            shortHashedBuffer.append(originalString);
        }
        if (!TextUtils.isEmpty(shortHashedString)) {
            shortHashedBuffer.append(StringDecryptor.decrypt2(new byte[]{}, 177)).append(shortHashedString);
        }
        String hashedString = null;
        try {
            // The charset name comes from XorCipher. If the charset is unsupported, the method
            // returns null instead of a hash.
            hashedString = MD5.digestHex(shortHashedBuffer.toString().getBytes(XorCipher.decodeXor(new byte[]{}, 171)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hashedString;
    }

    /**
     * The order matters: uuid must be loaded before its derived fields. The Throwable catch means
     * a failure partway leaves earlier fields updated and later ones at their previous values.
     * isSystemApp and pkgVc are set even then.
     */
    public static void init(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  17, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // The OaidLoader runs on the IO executor only while cachedSdkInfo is empty, so init does
        // not wait for it.
        if (TextUtils.isEmpty(cachedSdkInfo)) {
            AppExecutors.getInstance().ioExecutor().execute(new OaidLoader(context));
        }
        deviceSerial = DeviceSerialUtils.getSerial();
        networkType = getNetworkType(context);
        try {
            uuid = getUuid(context);
            // When uuid is empty, the derived fields and installId keep their earlier values.
            if (!TextUtils.isEmpty(uuid)) {
                channelHash = buildHash(uuid);
                encodedUuid = encode(uuid);
                encodedUuidCopy = encodedUuid;
                md5Uuid = getMd5(uuid);
                hashedUuid = getHash(uuid);
                installId = getInstallId(context);
            }
        } catch (Throwable e) {
        }
        isSystemApp = isSystemApp(context);
        pkgVc = getPackageVersionCode(context, context.getPackageName());
    }

    public static int getTargetPackageVersionCode(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  19, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return getPackageVersionCode(context, targetPackageName);
    }

    public static String getAppVersionName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  26, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getPackageVersionName(context, context.getPackageName());
    }

    // Returns the value stored under the key, creating and persisting a random UUID when absent
    private static String getOrCreateUuid(Context context, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true,  32, new Class[]{Context.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 253), 0);
        String string = sharedPreferences.getString(str, null);
        if (TextUtils.isEmpty(string)) {
            string = String.valueOf(UUID.randomUUID());
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(str, string);
            // apply writes to disk asynchronously, but the in-memory preferences see the value at
            // once.
            edit.apply();
        }
        return string;
    }

    /**
     * Looks up the id at three levels: the cached field, then ChannelPreference, then ChannelUtil
     * reading it from the package. Whatever is read, even an empty value, is stored back to
     * ChannelPreference. The fallback default is cached only in the field and is not persisted, so
     * a new process reads the package again.
     */
    public static String getChannelId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  33, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(channelId = ChannelPreference.get(context, StringDecryptor.decrypt2(new byte[]{}, 126)))) {
            String _channelId = ChannelUtil.readChannelId(context);
            ChannelPreference.put(context, StringDecryptor.decrypt2(new byte[]{}, 188), _channelId);
            channelId = _channelId;
            // Fall back to a default channel when none is packaged
            if (TextUtils.isEmpty(_channelId)) {
                channelId = StringDecryptor.decrypt2(new byte[]{}, 217);
            }
        }
        return channelId;
    }

    /**
     * Returns a Wi-Fi label, a label for each mobile generation, or the raw subtype name. It
     * returns "" when there is no ConnectivityManager, no connected network, or a type that is
     * neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  34, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(XorCipher.decodeXor(new byte[]{}, 38));
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return XorCipher.decodeXor(new byte[]{}, 133);
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String _networkType = networkInfo.getSubtypeName();
                // Logs the subtype name at error level through Logger.e.
                Logger.e(XorCipher.decodeXor(new byte[]{}, 175), StringDecryptor.decrypt2(new byte[]{}, 25) + _networkType);
                // Group mobile subtypes by network generation
                switch (networkInfo.getSubtype()) {
                    // The cases are TelephonyManager NETWORK_TYPE values: 1, 2, 4, 7 and 11 are
                    // GPRS, EDGE, CDMA, 1xRTT and iDEN. The second group covers UMTS, EVDO and
                    // HSPA variants, and 13 is LTE.
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return XorCipher.decodeXor(new byte[]{}, 117);
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return XorCipher.decodeXor(new byte[]{}, 220);
                    case 13:
                        return StringDecryptor.decrypt2(new byte[]{}, 166);
                    default:
                        // An unlisted subtype returns its own name unless that name matches one of
                        // three names case-insensitively. A match returns one fixed label.
                        if (!_networkType.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 212)) && !_networkType.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 19)) && !_networkType.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 93))) {
                            return _networkType;
                        }
                        return StringDecryptor.decrypt2(new byte[]{}, 155);
                }
            }
        }
        return "";
    }

    /**
     * Reads the caller's own package and returns "" when it is missing. getPackageVersionName
     * returns null in that case.
     */
    private static String getVersionName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  24, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Uses the int versionCode field with no API 28 branch, and returns 0 when the package is
     * missing.
     */
    private static int getVersionCode(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  25, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String getInstallId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  30, new Class[]{Context.class}, String.class);
        return result.isSupported ? (String) result.result : getOrCreateUuid(context, XorCipher.decodeXor(new byte[]{}, 40));
    }

    private static String getUuid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,  31, new Class[]{Context.class}, String.class);
        return result.isSupported ? (String) result.result : getOrCreateUuid(context, XorCipher.decodeXor(new byte[]{}, 9));
    }

    /**
     * Uses MD5.md5Hex directly on the string. buildHash goes through MD5.digestHex on bytes in its
     * chosen charset.
     */
    public static String getMd5(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true,  22, new Class[]{String.class}, String.class);
        return result.isSupported ? (String) result.result : MD5.md5Hex(str);
    }

    /**
     * Ignores context and returns a fixed string.
     */
    private static String getTag(Context context) {
        return XorCipher.decodeXor(new byte[]{}, 236);
    }

    private static String encode(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true,  21, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return DeviceIdHasher.encode(str);
    }

    public static String getHash(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true,  23, new Class[]{String.class}, String.class);
        return result.isSupported ? (String) result.result : HashUtils.hash(str);
    }

    /**
     * Returns null when getPackageInfo fails for any reason.
     */
    public static String getPackageVersionName(Context context, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true,  27, new Class[]{Context.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        PackageInfo packageInfo = getPackageInfo(context, str, 0);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return null;
    }

    /**
     * Tests the system flag of a fixed package named by StringDecryptor, not of the caller's
     * package. It returns false when that package is not installed.
     */
    public static boolean isSystemApp(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 29, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            int flags = packageManager.getPackageInfo(StringDecryptor.decrypt2(new byte[]{}, 132), 0).applicationInfo.flags;
            // ApplicationInfo.FLAG_SYSTEM
            return (flags & 0x1) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
