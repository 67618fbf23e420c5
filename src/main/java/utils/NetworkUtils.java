/*
 * Reads device network details: the first five characters of the subscriber ID, the operator name,
 * the first non-loopback IPv4 address (plain or Base64), and the current connection class.
 * getNetworkType yields -1 for an unmetered network, 0 for none, or the raw telephony type.
 * toNetState maps that code to a NetState, and getNetState, isWifi, getNetStateName and
 * isNetAllowed all build on that chain. Each query reads the system afresh and keeps no state.
 * Failures are swallowed and come back as null or 0.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class NetworkUtils {

    public static String getOperatorCode(Context context) {
        try {
            // The service name comes from a decoded string. Any exception, including a
            // SecurityException from getSubscriberId, yields null.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorCipher.decodeXor(new byte[]{}, 196));
            String svn = telephonyManager.getSubscriberId();
            // Only IDs of at least five characters yield a prefix; shorter or empty ones fall
            // through to null.
            if (!TextUtils.isEmpty(svn) && svn.length() >= 5) {
                return svn.substring(0, 5);
            }
        } catch (Exception ex) {

        }
        return null;
    }

    public static String getOperatorName(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the -1 or telephony type produced by getNetworkType, e.g. 13 maps to MN4G and 3 to
     * MN3G. Any unlisted code, such as 21, falls to NONE.
     */
    public static NetState toNetState(int n) {
        NetState netState;
        switch (n) {
            case -1:
                netState = NetState.WIFI;
                break;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                netState = NetState.MN2G;
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                netState = NetState.MN3G;
                break;
            // 5G (20) counts as the fastest state there is
            case 13:
            case 18:
            case 19:
            case 20:
                netState = NetState.MN4G;
                break;
            case 0:
            default:
                netState = NetState.NONE;
                break;
        }
        return netState;
    }

    public static String getLocalIpv4Address() {
        try {
            // Returns the first matching address in interface enumeration order, so with several
            // active interfaces that order decides the result. A null enumeration throws inside
            // the try and gives null.
            for (Iterator<NetworkInterface> nwi = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); nwi.hasNext(); ) {
                NetworkInterface intf = nwi.next();
                List<InetAddress> nifAddresses = Collections.list(intf.getInetAddresses());
                for (InetAddress loopAddr : nifAddresses) {
                    if (!loopAddr.isLoopbackAddress() && loopAddr instanceof Inet4Address) {
                        return loopAddr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String getEncodedLocalIp() {
        String curIp = getLocalIpv4Address();
        if (TextUtils.isEmpty(curIp)) {
            return null;
        }
        // Stays an empty string, not null, if encoding fails after an address was found.
        String encodedIp = "";
        try {
            // NO_WRAP keeps the Base64 output on one line without a trailing newline.
            encodedIp = Base64.encodeToString(curIp.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {

        }

        return encodedIp;
    }

    /**
     * The NetState read here is discarded and true is returned regardless.
     */
    public static boolean refreshNetState(Context context) {
        getNetState(context);
        return true;
    }

    public static boolean isWifi(Context context) {
        NetState state = getNetState(context);
        return NetState.WIFI.equals(state);

    }

    public static NetState getNetState(Context context) {
        int n = getNetworkType(context);
        NetState netState = toNetState(n);
        return netState;
    }

    // 获取现在手机的网络类型; -1 表示非计费网络(WIFI), 0 表示无网络
    public static int getNetworkType(Context context) {

        // Stays 0 (no network) when there is no active network or it is neither connected nor
        // connecting.
        int netCode = 0;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 70));
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null&& network.isConnectedOrConnecting()) {
                boolean isWifiConnected = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // From API 16 any unmetered network counts as Wi-Fi whatever its transport;
                    // before that only TYPE_WIFI does.
                    isWifiConnected = !manager.isActiveNetworkMetered();
                } else {
                    if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifiConnected = true;
                    }
                }
                if(isWifiConnected){
                    netCode = -1;
                }else{
                    // On a metered network the raw telephony type is returned unchanged for
                    // toNetState to classify; the service name is again a decoded string.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 26));
                    int networkType = telephonyManager.getNetworkType();
                    netCode = networkType;
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null manager, is reported as no network.
            return 0;
        }
        return netCode;
    }

    public static String getNetStateName(Context context) {
        NetState ns = getNetState(context);
        return ns.name();
    }

    /**
     * netTypes is only interpreted through AdNetType's checks. No network always gives false, and
     * each connection class is tested against its own allowance.
     */
    public static boolean isNetAllowed(Context context, int netTypes) {
        NetState state = getNetState(context);
        if (state == NetState.NONE) {
            return false;
        }
        if (state == NetState.WIFI) {
            return AdNetType.isWifiAllowed(netTypes);
        }
        if (state == NetState.MN2G) {
            return AdNetType.is2GAllowed(netTypes);
        } else if (state == NetState.MN3G) {
            return AdNetType.is3GAllowed(netTypes);
        } else if (state == NetState.MN4G) {
            return AdNetType.is4GAllowed(netTypes);
        }

        return false;
    }


}
