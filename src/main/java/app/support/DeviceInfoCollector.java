/*
 * Builds three JSON objects describing the device, the host app, and system and network state;
 * every key is decoded at runtime by one of two decoders. Each method fills its object inside a
 * single try block, so an exception from any getter or put is logged and the partly filled object
 * is still returned, keeping the keys added before the failure. DeviceIds.isVendorThree() decides
 * which extra build fields or which identifier set is added. collectAppInfo only supplies the
 * context's own package name to collectAppInfoForPackage.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.clientinfo.AdvertisingIdHelper;

import ad.support.AppContext;
import ad.support.DeviceIds;
import ad.support.IdGenerator;
import ad.support.Logger;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.DeviceInfo;
import utils.NetworkUtils;

import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfoCollector {

    public static JSONObject collectBaseInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put(XorCipher.decodeXor(new byte[0], 253), DeviceInfo.getScreenWidth(context));
            object.put(StringDecryptor.decrypt2(new byte[0], 48), DeviceInfo.getScreenHeight(context));
            // The cast truncates the density, so 2.75 is stored as 2.
            object.put(XorCipher.decodeXor(new byte[0], 66), (int) DeviceInfo.getDensity(context));
            object.put(XorCipher.decodeXor(new byte[0], 115), Build.MODEL);
            object.put(StringDecryptor.decrypt2(new byte[0], 4), Build.DEVICE);
            object.put(StringDecryptor.decrypt2(new byte[0], 37), DeviceInfo.getDensityDpi(context));
            object.put(StringDecryptor.decrypt2(new byte[0], 171), DeviceInfo.getOsVersion(context));
            object.put(XorCipher.decodeXor(new byte[0], 70), DeviceInfo.getLanguage());
            object.put(StringDecryptor.decrypt2(new byte[0], 221), DeviceIds.getSupplierName());
            object.put(StringDecryptor.decrypt2(new byte[0], 156), Build.MANUFACTURER.toLowerCase(Locale.US));
            // The flag is stored alongside the data so the receiver can tell which set of
            // vendor-dependent fields follows.
            object.put(StringDecryptor.decrypt2(new byte[0], 92), DeviceIds.isVendorThree());
            // Both key and value are decoded constants, not readings from the device.
            object.put(XorCipher.decodeXor(new byte[0], 81), XorCipher.decodeXor(new byte[0], 140));
            if (DeviceIds.isVendorThree()) {
                object.put(XorCipher.decodeXor(new byte[0], 223), DeviceInfo.getIncrementalVersion());
                object.put(StringDecryptor.decrypt2(new byte[0], 243), DeviceInfo.getPropertyValue());
            }
        } catch (Exception e) {
            // Keys put before the exception stay in the returned object.
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[0], 112), XorCipher.decodeXor(new byte[0], 37), e);
        }
        return object;
    }

    public static JSONObject collectAppInfo(Context context) {
        if (context == null) {
            // A null context yields null rather than an empty object, so callers must check.
            return null;
        }
        return collectAppInfoForPackage(context, context.getPackageName());
    }

    public static JSONObject collectAppInfoForPackage(Context context, String packageName) {
        // A null or empty package name also yields null.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            // The version is read through the context alone, while the version name below is
            // looked up for packageName.
            object.put(XorCipher.decodeXor(new byte[0], 115), DeviceInfo.getAppVersion(context));
            object.put(XorCipher.decodeXor(new byte[0], 91), packageName);
            object.put(StringDecryptor.decrypt2(new byte[0], 217), DeviceInfo.getAppVersionName(context, packageName));
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[0], 192), StringDecryptor.decrypt2(new byte[0], 202), e);
        }
        return object;
    }

    public static JSONObject collectSystemInfo(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecryptor.decrypt2(new byte[0], 68), DeviceInfo.getSystemVersion());
            object.put(StringDecryptor.decrypt2(new byte[0], 247), DeviceInfo.getAndroidVersion());
            // This key is decoded with the same arguments as the language key in collectBaseInfo,
            // but it lives in a different object, so nothing is overwritten.
            object.put(XorCipher.decodeXor(new byte[0], 70), DeviceInfo.getCountry());
            object.put(StringDecryptor.decrypt2(new byte[0], 181), DeviceInfo.getTimeZone());
            object.put(XorCipher.decodeXor(new byte[0], 46), NetworkUtils.getNetworkType(context));
            object.put(XorCipher.decodeXor(new byte[0], 187), NetworkUtils.getOperatorCode(context));
            object.put(XorCipher.decodeXor(new byte[0], 42), NetworkUtils.getOperatorName(context));
            object.put(XorCipher.decodeXor(new byte[0], 165), IdGenerator.createId());
            object.put(XorCipher.decodeXor(new byte[0], 129), DeviceInfo.getPackageName(context));
            // The vendor branch sends the advertising ID and a DeviceIds identifier; the other
            // branch sends device, telephony and network identifiers instead.
            if (DeviceIds.isVendorThree()) {
                object.put(XorCipher.decodeXor(new byte[0], 25), AdvertisingIdHelper.d().c());
                // This uses the same decoded key as the local IPv4 entry in the else branch, so
                // that key holds whichever value the taken branch supplies.
                object.put(StringDecryptor.decrypt2(new byte[0], 95), DeviceIds.getDeviceIdentifier(context));
            } else {
                object.put(StringDecryptor.decrypt2(new byte[0], 146), DeviceInfo.getDeviceId(context));
                object.put(StringDecryptor.decrypt2(new byte[0], 130), DeviceInfo.getMacAddress(context));
                object.put(StringDecryptor.decrypt2(new byte[0], 58), DeviceInfo.getDeviceIdMd5(context));
                object.put(StringDecryptor.decrypt2(new byte[0], 154), DeviceInfo.getAndroidId(context));
                object.put(StringDecryptor.decrypt2(new byte[0], 95), NetworkUtils.getLocalIpv4Address());
                object.put(StringDecryptor.decrypt2(new byte[0], 194), DeviceIds.getImsi(context));
                object.put(XorCipher.decodeXor(new byte[0], 32), DeviceIds.getSerialNumber(context));
                object.put(XorCipher.decodeXor(new byte[0], 221), DeviceIds.getSimSerial(context));
            }
            // Boot time is added after either branch, so it is present unless an earlier step
            // threw.
            object.put(XorCipher.decodeXor(new byte[0], 64), DeviceInfo.getBootTime());
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[0], 19), StringDecryptor.decrypt2(new byte[0], 57), e);
        }
        return object;
    }
}
