/*
 * Static helpers that report device, screen, locale and app facts, and that launch or install
 * apps. Several identifiers are memoized in volatile static fields. The device ID and the MAC hash
 * are also saved through the PrefsStore that getPrefs creates on first use, so a lookup tries
 * memory first, then the store, then the system. System property names, service names and log
 * texts come from XorCipher or StringDecryptor at run time instead of literals. Most methods catch
 * exceptions and return null, an empty string or a negative sentinel instead of throwing.
 */
package ad.support;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.FileProvider;

import ad.support.PrefsStore;
import ad.support.Md5Utils;
import ad.support.AppContext;
import ad.support.StringUtils;
import ad.support.Logger;
import app.crypto.StringDecryptor;
import app.ids.SystemPropertyReader;
import app.crypto.XorCipher;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

@SuppressLint({"MissingPermission", "HardwareIds", "WifiManagerPotentialLeak"})
public final class DeviceInfo {
    // Set once by getPrefs; volatile so that the double-checked lock there publishes a fully built
    // store to other threads.
    public static volatile PrefsStore prefs = null;
    // Memo for getDeviceId; an empty or null value makes the next call look in the store and the
    // system again.
    public static volatile String deviceId;
    // An empty value means no user agent has been obtained yet, so getUserAgent keeps retrying
    // until one call succeeds.
    public static String userAgent = "";
    public static volatile String cachedOaid;
    // Zero means the size has not been measured yet; the first nonzero measurement is kept for the
    // process lifetime.
    public static volatile int maxScreenSize = 0;
    public static volatile int minScreenSize = 0;

    // Rounds half up by adding 0.5 before truncation, e.g. 10 dp at density 2.75 gives 27.5 + 0.5
    // = 28 px.
    public static int dpToPx(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getSystemVersion() {
        return SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{}, 29), "");
    }

    // Returns false both when the package has no launchable activity and when starting it throws;
    // the second case is also logged.
    public static boolean launchApp(final Context context, final String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 149), StringDecryptor.decrypt2(new byte[]{}, 50), e);
        }
        return false;
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception unused) {
            return null;
        }
    }

    public static float getDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 161), XorCipher.decodeXor(new byte[]{}, 161), e);
            // -1 is a sentinel that no real display density takes, so callers can tell a failed
            // read apart.
            return -1.0f;
        }
    }

    // Because it takes the smaller of height and width, the value is the same in portrait and
    // landscape, which is what makes caching it once workable.
    public static int getMinScreenSize(Context context) {
        if (minScreenSize == 0) {
            if (Build.VERSION.SDK_INT >= 19) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 25));
                // getRealMetrics reports the full display, including areas taken by system bars,
                // unlike the resource metrics used on older releases below.
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                minScreenSize = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
            } else {
                minScreenSize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return minScreenSize;
    }

    public static Context getAppContext(Context context) {
        // Falls back to the given context, which may itself be null, when no application context
        // is available.
        return (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    }

    public static String getDeviceIdMd5(Context context) {
        String deviceId = getDeviceId(context);
        // Hashes only a non-empty ID; null is returned when no ID can be found.
        return !TextUtils.isEmpty(deviceId) ? Md5Utils.md5(deviceId) : null;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{}, 186), XorCipher.decodeXor(new byte[]{}, 178));
    }

    // Cached hash of the MAC address, persisted in the preferences store
    public static String getOaid(final Context context) {
        // Lookup order is the static memo, then the preferences store, then an MD5 of a freshly
        // read MAC address, which is written back to the store. If no MAC is available, the memo
        // keeps an empty or null value and the next call tries again.
        String currentOaid = cachedOaid;
        if (TextUtils.isEmpty(currentOaid)) {
            String savedOaid = getPrefs().getString(StringDecryptor.decrypt2(new byte[]{}, 93), null);
            if (TextUtils.isEmpty(savedOaid)) {
                String macAddress = getMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    savedOaid = Md5Utils.md5(macAddress);
                    getPrefs().putString(XorCipher.decodeXor(new byte[]{}, 229), savedOaid);
                }
            }
            currentOaid = savedOaid;
        }
        cachedOaid = currentOaid;
        Logger.info(XorCipher.decodeXor(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 244) + cachedOaid);
        return cachedOaid;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // Above API 28 this always reports false, so getDeviceId never queries the telephony
        // service on those releases.
        if (Build.VERSION.SDK_INT > 28) {
            return false;
        }
        if (Build.VERSION.SDK_INT == 28) {
            String property = SystemPropertyReader.getProperty(XorCipher.decodeXor(new byte[]{}, 39));
            if (XorCipher.decodeXor(new byte[]{}, 115).equals(property)) {
                int myPid = android.os.Process.myPid();
                int myUid = android.os.Process.myUid();
                // A result of 0 is PackageManager.PERMISSION_GRANTED, checked for this process's
                // own pid and uid.
                if (context.checkPermission(StringDecryptor.decrypt2(new byte[]{}, 133), myPid, myUid) == 0) {
                    return true;
                }
                return false;
            }
        }
        int myPid2 = android.os.Process.myPid();
        int myUid2 = android.os.Process.myUid();
        if (context.checkPermission(XorCipher.decodeXor(new byte[]{}, 6), myPid2, myUid2) == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // 48 is the night-mode mask of Configuration.uiMode; inside it 16 means night off and 32
        // means night on, so only 32 returns true and an undefined mode returns false.
        int currentNightMode = context.getApplicationContext().getResources().getConfiguration().uiMode & 48;
        if (currentNightMode == 0) {
            return false;
        }
        if (currentNightMode != 16) {
            return currentNightMode == 32;
        }
        return false;
    }

    public static int getMaxScreenSize(Context context) {
        if (maxScreenSize == 0) {
            if (Build.VERSION.SDK_INT >= 19) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(XorCipher.decodeXor(new byte[]{}, 36));
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                maxScreenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
            } else {
                maxScreenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return maxScreenSize;
    }

    public static String getCountry() {
        // A non-empty property value wins right away; later steps run only when it is empty.
        String simCountryCode = SystemPropertyReader.getPropertyOrDefault(StringDecryptor.decrypt2(new byte[]{}, 200), "");
        try {
            if (!TextUtils.isEmpty(simCountryCode)) {
                return simCountryCode;
            }
            // Reflective lookup; falls back to the default locale's country
            if (Build.VERSION.SDK_INT >= 24) {
                // Reflective chain: a static no-argument call yields an object with a size()
                // method, and, if it reports more than zero, element 0 is fetched and one more
                // no-argument method is read as a string.
                Class<?> clazz = Class.forName(XorCipher.decodeXor(new byte[]{}, 201));
                Object data = clazz.getMethod(XorCipher.decodeXor(new byte[]{}, 28)).invoke(null, new Object[0]);
                Object size = data.getClass().getMethod(XorCipher.decodeXor(new byte[]{}, 149)).invoke(data, new Object[0]);
                if (size instanceof Integer && ((Integer) size).intValue() > 0) {
                    Object item = data.getClass().getMethod(StringDecryptor.decrypt2(new byte[]{}, 84), Integer.TYPE).invoke(data, 0);
                    Object value = item.getClass().getMethod(XorCipher.decodeXor(new byte[]{}, 64), new Class[0]).invoke(item, new Object[0]);
                    if (value instanceof String) {
                        simCountryCode = (String) value;
                    }
                }
            }
            // Falls back to the default locale's country only when neither the property nor the
            // reflective path gave a value.
            if (TextUtils.isEmpty(simCountryCode)) {
                return Locale.getDefault().getCountry();
            }
            return simCountryCode;
        } catch (Exception unused) {
            // An exception skips the locale fallback and returns whatever value had been found so
            // far.
            return simCountryCode;
        }
    }

    public static String getLocale() {
        return Locale.getDefault() != null ? Locale.getDefault().toString() : "";
    }

    // Order is the memo, then the store, then TelephonyManager.getDeviceId when the permission
    // check passes. Any exception from the telephony call is swallowed, and the method returns
    // whatever was assigned before it.
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getPrefs().getString(StringDecryptor.decrypt2(new byte[]{}, 213), null);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                if (context == null || !hasPhoneStatePermission(context)) {
                    // This early return leaves the memo as read from the store, so later calls
                    // repeat the store read.
                    return null;
                }
                TelephonyManager tm = (TelephonyManager) context.getSystemService(XorCipher.decodeXor(new byte[]{}, 181));
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    getPrefs().putString(StringDecryptor.decrypt2(new byte[]{}, 44), deviceId);
                }
            } catch (Exception unused) {
            }
            return deviceId;
        }
        return deviceId;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName, 0);
        if (pi == null) {
            return -1;
        }
        // -1 means the package was not found and -2 means it is installed but disabled, so callers
        // can tell these apart from a real version code.
        if (!pi.applicationInfo.enabled) {
            return -2;
        }
        return pi.versionCode;
    }

    public static String getIncrementalVersion() {
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? StringDecryptor.decrypt2(new byte[]{}, 176) : Build.VERSION.INCREMENTAL;
    }

    public static void installApk(Context context, String apkPath) {
        try {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 177), XorCipher.decodeXor(new byte[]{}, 126));
            Intent intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 83));
            if (Build.VERSION.SDK_INT >= 24) {
                // 268435457 is FLAG_ACTIVITY_NEW_TASK (0x10000000) combined with
                // FLAG_GRANT_READ_URI_PERMISSION (0x1), which lets the installer read the content
                // URI. The new-task flag is needed when the context is not an activity.
                intent.setFlags(268435457);
                try {
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + XorCipher.decodeXor(new byte[]{}, 26), new File(apkPath)), XorCipher.decodeXor(new byte[]{}, 207));
                } catch (Exception e) {
                    Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 155), StringDecryptor.decrypt2(new byte[]{}, 203), e);
                    // When the URI cannot be built, no install activity is started at all.
                    return;
                }
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), StringDecryptor.decrypt2(new byte[]{}, 203));
                // Only FLAG_ACTIVITY_NEW_TASK here, because a file URI needs no read grant.
                intent.setFlags(268435456);
            }
            context.startActivity(intent);
        } catch (Exception e2) {
            Logger.debugWithThrowable(XorCipher.decodeXor(new byte[]{}, 229), StringDecryptor.decrypt2(new byte[]{}, 90), e2);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName, 0);
        // A package counts as installed only when both its info and its applicationInfo are
        // present; disabled packages still count.
        if (pi == null || pi.applicationInfo == null) {
            return false;
        }
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getLanguage() {
        String language = SystemPropertyReader.getPropertyOrDefault(StringDecryptor.decrypt2(new byte[]{}, 119), "");
        // Uses the property when it is non-empty, otherwise the default locale's language code.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getAndroidId(Context context) {
        try {
            // The raw Secure setting value is never returned; only its MD5 is. Any failure yields
            // an empty string rather than null.
            return Md5Utils.md5(Settings.Secure.getString(context.getContentResolver(), StringDecryptor.decrypt2(new byte[]{}, 124)));
        } catch (Exception unused) {
            return "";
        }
    }

    // Double-checked locking: the unsynchronized check avoids taking the lock on every call, and
    // the check inside the lock stops two threads from both creating a store.
    public static PrefsStore getPrefs() {
        if (prefs == null) {
            synchronized (DeviceInfo.class) {
                if (prefs == null) {
                    prefs = new PrefsStore(XorCipher.decodeXor(new byte[]{}, 224));
                }
            }
        }
        return prefs;
    }

    public static String getMacAddress(Context context) {
        String result = null;
        try {
            // From API 23 the MAC is read from the network interfaces; below that the Wi-Fi
            // connection info is used. Any exception leaves the result null.
            if (Build.VERSION.SDK_INT >= 23) {
                result = getMacAddressFromInterfaces();
            } else {
                WifiManager wm = (WifiManager) context.getSystemService(StringDecryptor.decrypt2(new byte[]{}, 211));
                result = wm.getConnectionInfo().getMacAddress();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String getPropertyValue() {
        return SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{}, 154), "");
    }

    public static String getChannel() {
        return SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{}, 113), "");
    }

    public static String getMacAddressFromInterfaces() {
        String macStr = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            // Only the interface whose name equals this decoded value is read; others are skipped.
            String interfaceName = XorCipher.decodeXor(new byte[]{}, 185);
            while (true) {
                if (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    // If a matching interface has no hardware address, the loop goes on to later
                    // interfaces instead of returning.
                    if (networkInterface != null && TextUtils.equals(interfaceName, networkInterface.getName())) {
                        byte[] macBuf = networkInterface.getHardwareAddress();
                        if (macBuf != null && macBuf.length > 0) {
                            StringBuilder buf = new StringBuilder();
                            int length = macBuf.length;
                            int i = 0;
                            while (true) {
                                if (i >= length) {
                                    break;
                                }
                                // The decoded format string is applied once to each byte, in
                                // order.
                                buf.append(String.format(StringDecryptor.decrypt2(new byte[]{}, 200), Byte.valueOf(macBuf[i])));
                                i++;
                            }
                            // Drop the trailing separator
                            int length2 = buf.length();
                            if (length2 > 0) {
                                // Removes the last character of the text produced for the final
                                // byte, so the result ends without it.
                                buf.deleteCharAt(length2 - 1);
                            }
                            return buf.toString();
                        }
                    }
                } else {
                    break;
                }
            }
            return macStr;
        } catch (Exception unused) {
            return macStr;
        }
    }

    public static String getUserAgent() {
        if (StringUtils.isNotEmpty(userAgent)) {
            return userAgent;
        }
        // Gives the calling thread a Looper when it has none, before WebSettings or WebView is
        // used. The thread keeps that Looper afterwards.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            // From API 17 the static WebSettings call returns the user agent without building a
            // WebView. Older releases need a throwaway WebView instance.
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = WebSettings.getDefaultUserAgent(AppContext.getContext());
            } else {
                userAgent = new WebView(AppContext.getContext()).getSettings().getUserAgentString();
            }
        } catch (Exception ignore) {
        }
        return userAgent;
    }

    // True when a process of this package runs with importance 400
    public static boolean isMainProcess(Application application) {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(XorCipher.decodeXor(new byte[]{}, 108));
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null && appProcessList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess == null) {
                    continue;
                }
                String processName = appProcess.processName;
                // The process name must equal the package name exactly, so processes named with a
                // suffix never match.
                if (!TextUtils.isEmpty(processName) && TextUtils.equals(processName, application.getPackageName()) && appProcess.importance == 400) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getRomFlag() {
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 245), new Object[0]);
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 226), new Object[0]);
        // Returns the first decoded value when either property exists, whatever its content, and
        // the second value otherwise.
        if (SystemPropertyReader.getProperty(XorCipher.decodeXor(new byte[]{}, 47)) != null || SystemPropertyReader.getProperty(XorCipher.decodeXor(new byte[]{}, 0)) != null) {
            return XorCipher.decodeXor(new byte[]{}, 118);
        }
        return StringDecryptor.decrypt2(new byte[]{}, 99);
    }

    public static int pxToDp(Context context, float pxValue) {
        // Rounds half up, e.g. 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, truncated to 36
        // dp.
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode(Context context) {
        // Uses the same -1 and -2 sentinels as getAppVersionCode.
        return getAppVersionCode(context, context.getPackageName());
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName, 0);
        if (pi != null) {
            // Null means either that the package is missing or that it declares no version name.
            return pi.versionName;
        }
        return null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getTimeZone() {
        return java.util.TimeZone.getDefault().getID();
    }

    public static long getBootTime() {
        // Wall-clock now minus time since boot gives the boot moment in epoch milliseconds, e.g.
        // 1,000,000 − 400,000 = 600,000. The result shifts if the user changes the system clock.
        return System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
    }

    // 1 when the app's own package is installed (known to the package manager), else 0.
    public static int hasLoaded(Context context) {
        return getPackageInfo(context, context.getPackageName(), 0) != null ? 1 : 0;
    }

    // The heights of the status and navigation bars in pixels, as "status,navigation".
    public static String fetchSystemBarInfo(Context context) {
        return systemDimension(context, "status_bar_height") + "," + systemDimension(context, "navigation_bar_height");
    }

    static int systemDimension(Context context, String name) {
        // getIdentifier returns 0 when the framework has no such dimension, e.g. on a device
        // without a navigation bar resource. That case yields 0, so fetchSystemBarInfo would give
        // something like "63,0".
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
