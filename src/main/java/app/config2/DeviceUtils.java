/*
 * Gathers device and configuration helpers: a thread check, a device ID chosen from several cached
 * sources, a number read from an asset file, a mapping from ItemDetails to ConfigOptions, a
 * request signature over sorted parameters, and an ad-config flag check. The methods are static
 * and share no state of their own, so they can be called in any order; the stored values come from
 * DeviceInfoHelper and AdConfig.
 */
package app.config2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;

import app.util.HexDigest;
import app.util.Logs;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.core.main.ads.config.AdConfig;
import app.model.ItemDetails;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DeviceUtils {

    /**
     * Compares thread IDs, so the result is true only when called on the thread that owns the main
     * Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId()
                == Thread.currentThread().getId();
    }


    /**
     * Tries four DeviceInfoHelper sources in a fixed order and returns the first non-empty value,
     * so a cached ID always beats a newly generated random one; if all four are empty it returns
     * an empty string, never null.
     */
    public static String getDeviceId() {
        String deviceId = DeviceInfoHelper.getCachedDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String readDeviceId = DeviceInfoHelper.readCachedIdentifier();
        if (!TextUtils.isEmpty(readDeviceId)) {
            return readDeviceId;
        }

        String fallbackString = DeviceInfoHelper.getCachedFallbackId();
        if (!TextUtils.isEmpty(fallbackString)) {
            return fallbackString;
        }

        String generatedId = DeviceInfoHelper.getOrCreateRandomId();
        if (!TextUtils.isEmpty(generatedId)) {
            return generatedId;
        }

        return "";
    }

    // Reads a text file from the assets and parses its content as an integer (0 when empty).
    public static int readAssetNumber(Context context) {
        // The asset path is a directory part and a file name part joined with the platform
        // separator.
        String filePath = StringDecryptor.decrypt2(new byte[]{}, 81)
                + File.separator + XorCipher.decodeXor(new byte[]{}, 189);

        InputStream inputStream = null;
        String assetText = null;
        try {
            inputStream = context.getAssets().open(filePath);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            assetText = new String(buffer, StringDecryptor.decrypt2(new byte[]{}, 230));
        } catch (IOException ignored) {
            // 读取失败，忽略
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 222),
                XorCipher.decodeXor(new byte[]{}, 130) + assetText);

        if (TextUtils.isEmpty(assetText)) {
            return 0;
        }

        // After a substring is removed and the text is trimmed, non-numeric text makes
        // Integer.valueOf throw NumberFormatException, which this method does not catch.
        Integer number = Integer.valueOf(assetText.replace(XorCipher.decodeXor(new byte[]{}, 151), "").trim());

        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 166),
                XorCipher.decodeXor(new byte[]{}, 72) + number);

        return number;
    }

    /**
     * Returns null for null details. Each numeric string field falls back to a default when empty,
     * for example summary "3" gives flags 3 and an empty summary gives 0.
     */
    public static ConfigOptions buildDeviceInfo(ItemDetails details) {

        if (details == null){
            return null;
        }
        ConfigOptions options = new ConfigOptions();

        String flags = details.getSummary();
        String pageLimit = details.getExtra();
        String source = details.getDescription();


        options.setQuality(details.getLabel());
        options.setFlags(TextUtils.isEmpty(flags) ? 0 : Integer.valueOf(flags));
        options.setPageLimit(TextUtils.isEmpty(pageLimit) ? 0 : Integer.valueOf(pageLimit));
        options.setHost(details.getLocation());
        // Unlike flags and page limit, an empty description maps to -1 rather than 0.
        options.setPages(TextUtils.isEmpty(source) ? -1 : Integer.valueOf(source));
        options.setSource(StringDecryptor.decrypt2(new byte[]{}, 78));
        // Source and status are fixed here and do not depend on the details.
        options.setStatus(0);


        return options;
    }

    // Joins the sorted non-empty parameters (one key excluded), appends a suffix and hashes the result.
    public static String buildSignature(HashMap<String, String> paramsMap) {
        StringBuffer sb = new StringBuffer();
        // Copying into a TreeMap sorts the keys, so the joined string and the hash do not depend
        // on HashMap iteration order.
        Map<String, String> map = new TreeMap<>(paramsMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getValue().length() <= 0) {
                continue;
            }
            // Entries under this one key are left out of the signed text.
            if (XorCipher.decodeXor(new byte[]{}, 142).equals(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey());
            sb.append(XorCipher.decodeXor(new byte[]{}, 217));
            sb.append(entry.getValue());
            sb.append(XorCipher.decodeXor(new byte[]{}, 185));
        }
        // The suffix and the framework ID come after the last pair, so both devices and server
        // must add them in this same order.
        sb.append(StringDecryptor.decrypt2(new byte[]{}, 108));
        sb.append(DeviceInfoHelper.getFrameworkId());
        return HexDigest.digestHex(sb.toString()).toUpperCase();
    }

    // True when the config value is missing or equals the expected value (case-insensitive).
    public static boolean isConfigFlagEnabledOrMissing() {
        // A missing or empty value counts as enabled.
        String flagValue = AdConfig.getInstance().getExtra(XorCipher.decodeXor(new byte[]{}, 3));

        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 5),
                XorCipher.decodeXor(new byte[]{}, 247) + flagValue);

        if (TextUtils.isEmpty(flagValue)) {
            return true;
        }

        // Lowercasing first makes the comparison ignore case, for example "TRUE" and "true" give
        // the same result.
        String lowercaseValue = flagValue.toLowerCase();
        return TextUtils.equals(XorCipher.decodeXor(new byte[]{}, 102), lowercaseValue);
    }
}
