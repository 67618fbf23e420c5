/*
 * Gathers device and advertising identifiers and vendor checks for the ad code. Simple lookups
 * delegate to IdProvider or read BuildFlags fields. The two reflective queries load a class and a
 * static method named by strings from XorCipher and StringDecryptor, call that method with the
 * context's ContentResolver, and fall back to an empty string or false. The IMSI and SIM serial
 * readers call TelephonyManager only after DeviceInfo reports the phone-state permission. No state
 * is kept between calls, so the methods can be called in any order.
 */
package ad.support;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.ids.IdProvider;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public final class DeviceIds {
    // The set is built once at class load and never stored.
    static {
        // Each decode call here runs once, when the class is first initialized. An exception from
        // any of them would surface as ExceptionInInitializerError, and every later use of
        // DeviceIds would then fail with NoClassDefFoundError.
        new HashSet<>(Arrays.asList(
                StringDecryptor.decrypt2(new byte[] { }, 210),
                XorCipher.decodeXor(new byte[] { }, 109),
                StringDecryptor.decrypt2(new byte[] { }, 202),
                XorCipher.decodeXor(new byte[] { }, 93),
                StringDecryptor.decrypt2(new byte[] { }, 6),
                XorCipher.decodeXor(new byte[] { }, 10),
                StringDecryptor.decrypt2(new byte[] { }, 244),
                StringDecryptor.decrypt2(new byte[] { }, 189),
                XorCipher.decodeXor(new byte[] { }, 170),
                XorCipher.decodeXor(new byte[] { }, 121),
                StringDecryptor.decrypt2(new byte[] { }, 43),
                XorCipher.decodeXor(new byte[] { }, 187),
                StringDecryptor.decrypt2(new byte[] { }, 202),
                StringDecryptor.decrypt2(new byte[] { }, 145),
                StringDecryptor.decrypt2(new byte[] { }, 25),
                XorCipher.decodeXor(new byte[] { }, 46),
                StringDecryptor.decrypt2(new byte[] { }, 209),
                XorCipher.decodeXor(new byte[] { }, 172),
                XorCipher.decodeXor(new byte[] { }, 38),
                StringDecryptor.decrypt2(new byte[] { }, 72),
                StringDecryptor.decrypt2(new byte[] { }, 21),
                XorCipher.decodeXor(new byte[] { }, 245),
                XorCipher.decodeXor(new byte[] { }, 29),
                StringDecryptor.decrypt2(new byte[] { }, 87),
                XorCipher.decodeXor(new byte[] { }, 4),
                XorCipher.decodeXor(new byte[] { }, 180),
                XorCipher.decodeXor(new byte[] { }, 24),
                StringDecryptor.decrypt2(new byte[] { }, 84)
        ));
    }

    public static String getDeviceIdentifier(Context context) {
        // The value comes straight from IdProvider.getOaid, so any null or empty result is
        // whatever that method returns.
        return IdProvider.getOaid(context);
    }

    /**
     * The checks run in a fixed order and the first true flag wins: if both isVendorFour and
     * isVendorTwo hold, the isVendorFour string is returned. isVendorThree is not consulted, and
     * when no flag holds the last string is the fallback.
     */
    public static String getSupplierName() {
        if (isVendorFour()) {
            return StringDecryptor.decrypt2(new byte[] { }, 94);
        } else if (isVendorTwo()) {
            return XorCipher.decodeXor(new byte[] { }, 28);
        } else if (isVendorOne()) {
            return StringDecryptor.decrypt2(new byte[] { }, 101);
        } else {
            return StringDecryptor.decrypt2(new byte[] { }, 23);
        }
    }

    /**
     * Reads the flag on every call rather than caching it.
     */
    public static boolean isVendorOne() {
        return BuildFlags.isDeveloperBuild;
    }

    /**
     * Returns the String produced by a static method that takes a ContentResolver. It returns an
     * empty string when the class or method cannot be found, when the call throws, or when the
     * result is null or not a String.
     */
    public static String queryIdViaProvider(Context context) {
        String contentProviderName = XorCipher.decodeXor(new byte[] { }, 78);
        Class<?> providerClass;
        try {
            providerClass = Class.forName(contentProviderName);
        } catch (Exception e) {
            return "";
        }

        String methodName = XorCipher.decodeXor(new byte[] { }, 8);
        try {
            Method method = providerClass.getDeclaredMethod(methodName, ContentResolver.class);
            
            // invoke gets a null receiver, so this works only if the method is static. An instance
            // method makes invoke throw, which ends in the empty-string fallback.
            Object result = method.invoke(null, context.getContentResolver());
            
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Exception e) {
            // Silently fail
        }
        return "";
    }

    public static boolean isVendorTwo() {
        return BuildFlags.isUserBuild;
    }

    /**
     * Follows the same reflective pattern as queryIdViaProvider but expects a Boolean. False
     * covers a missing class or method, any exception, and a null or non-Boolean result, so a
     * false return cannot be told apart from a failed lookup.
     */
    public static boolean isLimitTrackingEnabled(Context context) {
        String adClientName = StringDecryptor.decrypt2(new byte[] { }, 44);
        Class<?> adClientClass;
        try {
            adClientClass = Class.forName(adClientName);
        } catch (Exception e) {
            return false;
        }

        String methodName = XorCipher.decodeXor(new byte[] { }, 17);
        try {
            Method method = adClientClass.getDeclaredMethod(methodName, ContentResolver.class);
            
            Object result = method.invoke(null, context.getContentResolver());
            
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Exception e) {
            // Silently fail
        }
        return false;
    }

    public static String getAdvertisingId(Context context) {
        return IdProvider.getDeviceId(context);
    }

    public static boolean isVendorThree() {
        return BuildFlags.isOfficialRom;
    }

    public static String getSerialNumber(Context context) {
        return IdProvider.getVaid(context);
    }

    public static boolean isVendorFour() {
        return BuildFlags.isStableRom;
    }

    public static String getImsi(Context context) {
        try {
            // Returns null both when DeviceInfo reports no phone-state permission and when the
            // lookup throws, for example a SecurityException from TelephonyManager, so callers
            // must handle null.
            return DeviceInfo.hasPhoneStatePermission(context) ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSimSerial(Context context) {
        try {
            // Uses the same permission gate and null fallback as getImsi.
            return DeviceInfo.hasPhoneStatePermission(context) ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
