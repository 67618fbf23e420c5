/*
 * Wraps common Android queries as static helpers: reading a manifest meta-data value, rounding a
 * division through BigDecimal, setting immersive full-screen flags, looking up resource ids by
 * name, checking the screen size class and labelling the active network. The helpers are
 * independent and keep no state, and getStatusBarResId delegates to getResourceId. getMetaData,
 * getResourceId and getNetworkType return an empty string or 0 on their handled failure paths
 * instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import java.math.BigDecimal;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * 设备信息工具类: 支持常用API封装/通用处理
 */
public final class DeviceUtils {

    /**
     * 读取AndroidManifest相应meta信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaData(Context context, String key) {
        // Starting from an empty string means a missing key or any caught exception, such as the
        // package lookup failing, yields "" rather than null.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData.get(key) != null) {
                // Concatenation turns any stored type into text, so an integer meta-data value 5
                // comes back as "5".
                value += appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解决精度计算问题
     * @param numerator：被除数
     * @param denominator：除数
     * @param scale：保留小数
     * @return
     */
    public static double divide(double numerator, double denominator, int scale) {
        // Both operands go through Double.toString so 0.1 becomes the decimal 0.1 rather than its
        // longer binary expansion; e.g. divide(2, 3, 2) gives 0.67 with half-up rounding. A zero
        // denominator makes BigDecimal.divide throw ArithmeticException, which is not caught here.
        BigDecimal b = new BigDecimal(Double.toString(numerator)).divide(new BigDecimal(Double.toString(denominator)),
                scale, BigDecimal.ROUND_HALF_UP);
        double result = b.doubleValue();
        return result;
    }

    /**
     * 支持KitKat隐藏导航栏
     *
     * @param activity
     */
    public static void setImmersiveMode(Activity activity) {
        // API 19 is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY; on older devices the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            // The LAYOUT_* flags let content draw behind the bars and keep the layout stable,
            // while HIDE_NAVIGATION and FULLSCREEN hide the bars; STICKY lets a swipe show them
            // briefly before they hide again without clearing the flags.
            int mode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(mode);
        }
    }

    public static int getStatusBarResId(Context context) {
        if (context != null) {
            // The name and resource type come from decoded strings; the result is 0 when no such
            // resource exists in the app package.
            return getResourceId(context, XorCipher.decodeXor(new byte[]{}, 249), StringDecryptor.decrypt2(new byte[]{}, 36));
        } else {
            return 0;
        }
    }

    /**
     * 获得资源Id
     *
     * @param context
     * @param name
     * @param defType
     * @return
     */
    public static int getResourceId(Context context, String name, String defType) {
        // Returns 0 for a null context, for an unknown package name, or, through getIdentifier,
        // for a name and type pair that is not defined.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Resources resources = null;
            try {
                resources = pm.getResourcesForApplication(context.getPackageName());
                return resources.getIdentifier(name, defType, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 是否为大屏幕
     *
     * @param context
     * @return
     */
    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits; SCREENLAYOUT_SIZE_LARGE is 3 and XLARGE is 4, so large
        // and extra-large screens return true while small, normal and undefined sizes return
        // false.
        if ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据当前活动网络返回网络类型字符串，无可用网络时返回空串
     *
     * @param ctxContext
     * @return
     */
    public static String getNetworkType(Context ctxContext) {
        // Returns "" for a null context or when there is no active network that is connected or
        // connecting.
        if (ctxContext != null) {
            ConnectivityManager cm = (ConnectivityManager) ctxContext.getSystemService(XorCipher.decodeXor(new byte[]{}, 157));
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                // The type name is lower-cased before it is compared to a decoded label; a match
                // returns one fixed label, and any other type falls through to the mobile subtype
                // mapping.
                if (info.getTypeName().toLowerCase().equals(XorCipher.decodeXor(new byte[]{}, 135))) {
                    return XorCipher.decodeXor(new byte[]{}, 212);
                } else {
                    String subName = XorCipher.decodeXor(new byte[]{}, 190);
                    // Each listed TelephonyManager subtype maps to its own decoded label, except
                    // EVDO_A and 1xRTT, which share one; unlisted subtypes return subName.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return XorCipher.decodeXor(new byte[]{}, 76);
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return StringDecryptor.decrypt2(new byte[]{}, 125);
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return XorCipher.decodeXor(new byte[]{}, 17);
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return XorCipher.decodeXor(new byte[]{}, 3);
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return StringDecryptor.decrypt2(new byte[]{}, 114);
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return XorCipher.decodeXor(new byte[]{}, 210);
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return XorCipher.decodeXor(new byte[]{}, 188);
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return XorCipher.decodeXor(new byte[]{}, 246);
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return XorCipher.decodeXor(new byte[]{}, 177);
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return StringDecryptor.decrypt2(new byte[]{}, 151);
                        default:
                            return subName;
                    }
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
