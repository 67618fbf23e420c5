/*
 * Gathers device identifiers, network addresses and display dimensions for callers that need them.
 * Each identifier is read only under its own preconditions. Telephony identifiers need API level
 * 28 or lower and a granted permission, and every method falls back to an empty string, a default
 * string, null or a zero size when reading fails. getMacAddress depends on getLocalIpAddress to
 * pick the interface whose hardware address it formats.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceInfo {
    public static String getNetworkType(Context context) {
        // Chooses between two fixed strings using DeviceUtils.isLargeScreen; no network state is
        // queried here.
        return DeviceUtils.isLargeScreen(context) ? XorCipher.decodeXor(new byte[]{}, 29) : XorCipher.decodeXor(new byte[]{}, 47);
    }

    public static InetAddress getLocalIpAddress() {
        InetAddress inetAddress = null;
        try {
            // Interfaces and their addresses are visited in enumeration order, so the result
            // depends on the order the system reports them in.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    // First non-loopback address whose host text passes the filter
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(StringDecryptor.decrypt2(new byte[]{}, 191))) {
                        return inetAddress;
                    }
                    // Resetting here keeps a rejected final candidate from being returned after
                    // the loops end; with no acceptable address the method returns null.
                    inetAddress = null;
                }
            }
        } catch (SocketException printed) {
            // On failure the stack trace is printed and null is returned.
            printed.printStackTrace();
        }
        return inetAddress;
    }

    @SuppressLint({"HardwareIds"})
    public static String getSubscriberId(Context context) {
        // On API levels above 28, or without the permission, no telephony call is made and an
        // empty string is returned.
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context, XorCipher.decodeXor(new byte[]{}, 159)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 165));
                if (telephonyManager.getSubscriberId() != null) {
                    // A null subscriber ID falls through to the empty-string return at the end.
                    return telephonyManager.getSubscriberId();
                }
            } catch (Exception printed) {
                System.out.println(printed.toString());
                return "";
            }
        }
        return "";
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), XorCipher.decodeXor(new byte[]{}, 198));
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String str = "";
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context, StringDecryptor.decrypt2(new byte[]{}, 163)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager systemService = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 84));
                if (systemService.getDeviceId() != null) {
                    // This first read is overwritten by the version-specific branch below.
                    str = systemService.getDeviceId();
                }
                if (Build.VERSION.SDK_INT < 26) {
                    if (systemService.getDeviceId() != null) {
                        str = systemService.getDeviceId();
                    }
                } else {
                    // From API level 26 the IMEI is preferred; when it is null, the MEID result is
                    // returned as is, which can also be null.
                    if (systemService.getImei() != null) {
                        str = systemService.getImei();
                    } else {
                        str = systemService.getMeid();
                    }
                }
                return str;
            } catch (Exception ignored) {
                // Any telephony exception returns whatever value was read before it was thrown.
                return str;
            }
        }
        return "";
    }

    public static String getMacAddress() {
        String macAddress = StringDecryptor.decrypt2(new byte[]{}, 87);
        try {
            // A null address from getLocalIpAddress, or an interface without a hardware address,
            // throws here and is caught, returning the default string.
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 255 turns signed bytes into the range 0 to 255; for example bytes
                // 0x0A and -1 become "0A:FF" after padding and upper-casing.
                String hexString = Integer.toHexString(hardwareAddress[i] & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString().toUpperCase();
        } catch (Exception ignored) {
            return macAddress;
        }
    }

    public static AdSizeInfo getScreenSize(Context context) {
        AdSizeInfo adSizeInfo = new AdSizeInfo(0, 0);
        // An Activity reports its visible display frame, which can be smaller than the full
        // display; other contexts use the default display's metrics.
        if (context instanceof Activity) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            adSizeInfo = new AdSizeInfo(rect.width(), rect.height());
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(XorCipher.decodeXor(new byte[]{}, 131));
            if (windowManager != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                adSizeInfo = new AdSizeInfo(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
        // When no window manager is available, the size stays at zero by zero.
        return adSizeInfo;
    }
}
