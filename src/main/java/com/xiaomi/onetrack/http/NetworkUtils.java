/*
 * Reports the device's connectivity from the active network that ConnectivityManager gives back.
 * isNetworkConnected answers yes or no using the app-wide context from AppContext, while
 * getNetworkType maps the active network to a NetType using a context the caller passes in.
 * getNetworkType sorts first by transport (Wi-Fi, mobile, Ethernet) and then, for mobile, by the
 * telephony subtype code into 2G, 3G, 4G or 5G buckets. The two methods share no state. Each
 * catches any exception, logs it and returns false or NetType.UNKNOWN instead of throwing.
 */
package com.xiaomi.onetrack.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xiaomi.onetrack.OneTrack.NetType;
import ad.support.AppContext;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class NetworkUtils {

    private static final int SUBTYPE_CODE_17 = 17;  //  TD-SCDMA 网络类型
    private static final int SUBTYPE_CODE_18 = 18;  //  IWLAN 方式分类到4g
    private static final int SUBTYPE_CODE_19 = 19;  //  LTE_CA 方式分类到4g
    private static final int SUBTYPE_CODE_16 = 16;  //  GSM
    private static final int SUBTYPE_CODE_20 = 20;  //  5g NR
    /**
     * 判断设备网络是否联通。
     **/
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // AppContext may not hold a context yet, and in that case the lookup is skipped and the
        // method reports false.
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                // The service name comes from StringDecryptor.decrypt2 at run time and the result
                // is cast to ConnectivityManager; if the manager is null, the next line throws and
                // the catch handles it.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{},245));
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                // A null active network means there is no network at all, so the method falls
                // through to false. Otherwise a network that is still connecting counts as
                // connected, unlike in getNetworkType, which requires isConnected.
                if (activeNetworkInfo != null)
                    return activeNetworkInfo.isConnectedOrConnecting();
            } catch (Exception e) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{},202), XorCipher.decodeXor(new byte[]{},113));
            }
        }
        return false;
    }

    public static NetType getNetworkType(Context appcontext) {
        try {
            final ConnectivityManager cm = (ConnectivityManager) appcontext
                    .getSystemService(XorCipher.decodeXor(new byte[]{},36));
            NetworkInfo mode = cm.getActiveNetworkInfo();
            // Only a fully connected network gets classified; a network that is still connecting
            // is reported as NOT_CONNECTED here, even though isNetworkConnected would return true
            // for it.
            if (mode == null || !mode.isConnected()) {
                return NetType.NOT_CONNECTED;
            } else if (mode.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetType.WIFI;
            } else if (mode.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is matched against the platform constants plus the local codes 16 to
                // 20. For example, subtype 13 (NETWORK_TYPE_LTE) or 19 gives MOBILE_4G, 20 gives
                // MOBILE_5G, and any code not listed gives UNKNOWN.
                switch (mode.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case SUBTYPE_CODE_16:
                        return NetType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case SUBTYPE_CODE_17:
                        return NetType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case SUBTYPE_CODE_18:
                    case SUBTYPE_CODE_19:
                        return NetType.MOBILE_4G;
                    case SUBTYPE_CODE_20:
                        return NetType.MOBILE_5G;
                    default:
                        return NetType.UNKNOWN;
                }
            } else if (mode.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NetType.ETHERNET;
            }
        } catch (Exception exception) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{},81),
                    XorCipher.decodeXor(new byte[]{},44), exception);
        }
        // Reached for a connected network of any transport type other than Wi-Fi, mobile or
        // Ethernet, and after any caught exception.
        return NetType.UNKNOWN;
    }

}
