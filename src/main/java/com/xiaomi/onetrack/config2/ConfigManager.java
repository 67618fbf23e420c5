/*
 * Supplies a two-value pair read from a JSON config that is looked up in three steps: the
 * in-memory copy, then a locally stored copy decrypted through RsaKeyStoreCipher, then a network
 * fetch. The fetch sends a freshly generated key in RSA-encrypted form, decrypts the server's
 * payload with that key, keeps the result in memory, and stores it re-encrypted with an update
 * timestamp. The single instance comes from the nested holder, so cachedConfig and cachedPair are
 * state shared by every caller.
 */
package com.xiaomi.onetrack.config2;

import android.content.Context;
import android.text.TextUtils;

import ad.support.AppContext;
import com.xiaomi.onetrack.http.HttpClient;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.CoreConfig;
import ad.support.Logger;
import app.util.Base64Codec;
import com.xiaomi.onetrack.util.SystemInfo;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    public static final JSONObject emptyJson = new JSONObject();
    private static final String configTag = StringDecryptor.decrypt2(new byte[]{}, 51);
    private static final String cacheKey = XorCipher.decodeXor(new byte[]{}, 223);
    private static final String serverKey = StringDecryptor.decrypt2(new byte[]{}, 217);
    private static final String fallbackKey = XorCipher.decodeXor(new byte[]{}, 57);
    private Context appContext;
    private JSONObject cachedConfig;
    /**
     * Two slots reused across calls: getConfigPair overwrites them and returns this same array, so
     * a caller holding an earlier result sees later values in it.
     */
    private String[] cachedPair;

    private ConfigManager() {
        this.cachedConfig = null;
        this.cachedPair = new String[2];
        this.appContext = AppContext.getContext();
    }

    public static ConfigManager getInstance() {
        return ConfigManager.InstanceHolder.getInstance();
    }

    private void logConfigStatus() {
        // Logging happens only when the debug flag is on, and the branch separates the case where
        // both pair entries are non-empty from the case where either is empty.
        if (AppContext.debugEnabled) {
            if (!TextUtils.isEmpty(this.cachedPair[0]) && !TextUtils.isEmpty(this.cachedPair[1])) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 53), StringDecryptor.decrypt2(new byte[]{}, 211));
            } else {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 29), XorCipher.decodeXor(new byte[]{}, 161));
            }
        }

    }

    private JSONObject loadConfig() {
        JSONObject config = this.cachedConfig;
        if (config == null) {
            config = this.readCachedConfig();
            if (config != null) {
                this.cachedConfig = config;
            }
        }

        // A null from the stored copy triggers a network fetch, which can still return null when
        // the fetch fails and nothing was cached before.
        return config == null ? this.fetchConfig() : config;
    }

    private JSONObject readCachedConfig() {
        try {
            String stored = AppInfo.getEncryptedConfig();
            if (TextUtils.isEmpty(stored)) {
                return null;
            } else {
                String decrypted = RsaKeyStoreCipher.decrypt(this.appContext, stored);
                return new JSONObject(decrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized String[] getConfigPair() {
        JSONObject ctrl = this.loadConfig();
        // With no config at all, both slots become empty strings, and a config that lacks a key
        // also yields an empty string from optString.
        this.cachedPair[0] = ctrl != null ? ctrl.optString(XorCipher.decodeXor(new byte[]{}, 211)) : "";
        this.cachedPair[1] = ctrl != null ? ctrl.optString(StringDecryptor.decrypt2(new byte[]{}, 237)) : "";
        this.logConfigStatus();

        return this.cachedPair;
    }

    // Sends a freshly generated key, encrypted with RSA, and caches the decrypted server reply
    public JSONObject fetchConfig() {
        try {
            // When disabled, the shared empty JSON object is returned and neither the in-memory
            // copy nor the stored copy is touched.
            if (SystemInfo.isDisabled(StringDecryptor.decrypt2(new byte[]{}, 133))) {
                return emptyJson;
            }

            // The raw key stays local so it can decrypt the reply, and only its RSA-encrypted,
            // Base64 form is sent in the request header.
            byte[] rsaKey = CipherUtils.generateKey();
            String rsaKeyBase64 = Base64Codec.encode(RsaCipher.encryptRsa(rsaKey));
            Map<String, String> headers = new HashMap<>();
            headers.put(XorCipher.decodeXor(new byte[]{}, 44), rsaKeyBase64);
            String result = HttpClient.post(CoreConfig.getInstance().getConfigUrl(), headers, true);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                int code = json.optInt(XorCipher.decodeXor(new byte[]{}, 216));
                JSONObject data = json.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 141));
                // A reply is used only when its code is 0, a data object is present and both data
                // fields are non-empty; otherwise the previous cache is left as it was.
                if (code == 0 && data != null) {
                    String encData = data.optString(XorCipher.decodeXor(new byte[]{}, 80));
                    String isAnyTrackingStr = data.optString(StringDecryptor.decrypt2(new byte[]{}, 222));
                    if (!TextUtils.isEmpty(encData) && !TextUtils.isEmpty(isAnyTrackingStr)) {
                        byte[] encBytes = Base64Codec.decode(encData);
                        byte[] cfgBytes = CipherUtils.decrypt(encBytes, rsaKey);
                        // The decrypted bytes are Base64-encoded again so they can be stored as a
                        // JSON string value.
                        String cfgStr = Base64Codec.encode(cfgBytes);
                        JSONObject resCfg = new JSONObject();
                        resCfg.put(XorCipher.decodeXor(new byte[]{}, 12), cfgStr);
                        resCfg.put(XorCipher.decodeXor(new byte[]{}, 254), isAnyTrackingStr);
                        this.cachedConfig = resCfg;
                        AppInfo.setEncryptedConfig(RsaKeyStoreCipher.encrypt(this.appContext, resCfg.toString()));
                        AppInfo.setConfigUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 16), StringDecryptor.decrypt2(new byte[]{}, 86) + e.toString());
        }

        // Returns the new config on success; otherwise it returns whatever was cached before,
        // which may be null.
        return this.cachedConfig;
    }

    /**
     * The instance is created only when getInstance first touches this holder class, because the
     * class is initialised once, on first use.
     */
    public static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
