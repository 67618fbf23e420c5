/*
 * Keeps one shared analytics settings object and a remote config map in memory, and reads and
 * writes small values through MmkvStore under keys built at run time by StringDecryptor or
 * XorCipher. Remote config is merged into configMap by parseConfigJson, which then persists the
 * map, or by loadConfig from stored JSON; fetchRemoteConfig instead sets defaultUserId and
 * remoteKey from an async HTTP reply. reportEvent rewrites known event names with a suffix,
 * converts some values to integers and hands the result to SessionTracker. buildReportParams adds
 * time-based fields, and decrypt unzips a device-specific asset and passes it to Crypto.
 */
package app.config.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.umeng.commonsdk.UMConfigure;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.http.HttpApi;
import app.http.HttpClientManager;
import app.http.HttpResponse;
import app.util.Crypto;
import app.util.AssetReader;
import app.util.HexDigest;
import app.util.Logs;
import app.util.MmkvStore;
import app.util.TimeSync;
import app.strings.StringTable;
import app.db.session.Session;
import app.sdk.analytics.config.tracking.SessionTracker;
import sdk.lifecycle.SdkManager;
import sdk.lifecycle.StatsReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Only incrementCounter is synchronized; the two maps and string fields are plain fields shared by
 * every caller of getInstance.
 */
public class AnalyticsConfig  {

    /**
     * Created lazily by getInstance; being public and non-final, it can also be assigned directly.
     */
    public static AnalyticsConfig instance;
    /**
     * Key looked up in configMap by getReportSwitch; its value comes from remote or stored config
     * JSON.
     */
    public static final String REPORT_SWITCH = "report_switch";


    /**
     * Empty until a fetchRemoteConfig reply has been parsed successfully.
     */
    public String defaultUserId="";
    // 远程配置
    public HashMap<String, Object> configMap = new HashMap<>();
    /**
     * Replaced as a whole by saveExtraParams and merged from storage by loadExtras; saveExtras
     * persists it.
     */
    public HashMap<String, Object> extraMap = new HashMap<>();
    /**
     * Set from a top-level field of the remote reply; optString yields an empty string when that
     * field is absent.
     */
    public String remoteKey = "";


    /**
     * Returns the same object on every call after the first.
     */
    public static AnalyticsConfig getInstance() {
        if (instance == null) {
            instance = new AnalyticsConfig();
        }

        return instance;
    }

    // 从本地存储中获取用户ID
    public String getUserId() {
        String userId = MmkvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 255), "");
        // A missing or empty stored id falls back to StringTable.decodedString, so callers never
        // get an empty string from storage alone.
        if (TextUtils.isEmpty(userId)) {
            return StringTable.decodedString;
        }
        return userId;
    }


    /**
     * Returns false when there is no ConnectivityManager or no active network, or when it is not
     * available; if the lookup throws, it logs and returns true, so an error counts as online.
     */
    public boolean isNetworkAvailable(Context context) {

        try {
            // 检查网络连接
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(ConnectivityManager.class);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isAvailable();
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 211), XorCipher.decodeXor(new byte[]{}, 125) + e);
        }
        return true;
    }

    // 获取缓存的标签
    public String getStoredValue() {
        return MmkvStore.getString(StringDecryptor.decrypt2(new byte[]{}, 196), "");
    }

    // 读取本地存储的值，为空时取默认值
    public String getValueOrDefault() {
        String value = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 202), "");
        // The stored value wins; only when it is empty does DeviceInfoHelper supply a fallback.
        return TextUtils.isEmpty(value)
                ? DeviceInfoHelper.getConfigValue(XorCipher.decodeXor(new byte[]{}, 21), XorCipher.decodeXor(new byte[]{}, 224))
                : value;
    }

    // 获取启动次数
    public int getLaunchCount() {
        // Returns 1 when nothing has been stored under this key.
        return MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 145), 1);
    }

    // 获取会话超时时间
    public int getSessionTimeout() {
        // Returns 60 when nothing has been stored; the unit is decided by the callers.
        return MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 147), 60);
    }

    public int getCacheDuration() {
        // Returns 30 when nothing has been stored.
        return MmkvStore.getInt(XorCipher.decodeXor(new byte[]{}, 64), 30);
    }

    // Whether events are reported at all: on unless the remote config turns it off.
    public int getReportSwitch() {
        Object value = configMap.get(REPORT_SWITCH);
        // Only a Number value counts: {"report_switch":0} yields 0, while "0" as a JSON string or
        // a missing key yields 1.
        return value instanceof Number ? ((Number) value).intValue() : 1;
    }

    // The address the events go to, the same that a failed batch is sent to again.
    public String getServerUrl() {
        // Returns exactly what getUserId returns, including its StringTable fallback.
        return getUserId();
    }



    // 标记活动时间
    public void markTimestamp() {
        // Writes wall-clock milliseconds into the Session singleton's timestamp field.
        Session.getInstance().timestamp = System.currentTimeMillis();

    }


    public boolean isFeatureEnabled() {
        // Returns false when the flag was never stored.
        return MmkvStore.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 54), false);
    }



    // 累加计数并保存
    public synchronized int incrementCounter(String key, int value) {
        int currentScore = MmkvStore.getInt(key, 0);
        currentScore += value;
        MmkvStore.putInt(key, currentScore);
        return currentScore;
    }


    // ---------------------------------------------- 远程配置 ----------------------------------------------

    // 保存配置
    public void saveConfig() {
        // An empty map writes nothing, so clearing configMap does not erase what was stored
        // earlier.
        if (configMap != null && configMap.size() > 0) {
            JSONObject obj = new JSONObject(configMap);
            MmkvStore.putString(XorCipher.decodeXor(new byte[]{}, 51), obj.toString());
        }
    }

    // 加载配置
    public void loadConfig() {
        // Merges stored keys into configMap, overwriting equal keys and keeping others; if parsing
        // fails partway, keys already copied stay in the map.
        try {
            String configJson = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 242), "");
            if (!TextUtils.isEmpty(configJson)) {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 128), StringDecryptor.decrypt2(new byte[]{}, 44) + configJson);
                // 从磁盘加载配置
                JSONObject jsonObject = new JSONObject(configJson);
                Iterator<String> inFo = jsonObject.keys();
                while (inFo.hasNext()) {
                    String key = inFo.next();
                    Object obj = jsonObject.get(key);
                    configMap.put(key, obj);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 172), XorCipher.decodeXor(new byte[]{}, 250) + e);
        }
    }

    // 存储键值对
    public void saveInt(String key, int value) {
        MmkvStore.putInt(key, value);
    }

    /**
     * Merges the given JSON into configMap and then persists the whole map; a parse error is
     * logged and skips saveConfig.
     */
    public void parseConfigJson(String cfJson) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 50) + cfJson);
        try {
            if (!TextUtils.isEmpty(cfJson)) {
                JSONObject jsonObject = new JSONObject(cfJson);
                Iterator<String> inFo = jsonObject.keys();
                while (inFo.hasNext()) {
                    String key = inFo.next();
                    Object obj = jsonObject.get(key);
                    configMap.put(key, obj);
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 110), XorCipher.decodeXor(new byte[]{}, 130) + key + XorCipher.decodeXor(new byte[]{}, 36) + obj);
                }
            }
            // Runs even for empty input, so an already filled configMap is written again.
            saveConfig();
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 153), XorCipher.decodeXor(new byte[]{}, 255) + e);
        }
    }

    public void fetchRemoteConfig() {
        String apiUrl = XorCipher.decodeXor(new byte[]{}, 184);
        Map<String, String> params = null;
        // 请求远程配置并处理响应
        HttpClientManager.getInstance().requestAsync(StringDecryptor.decrypt2(new byte[]{}, 21), params, new HttpApi.ResultCallback() {
            @Override
            public void onResult(HttpResponse response) {
                // An empty body leaves defaultUserId and remoteKey unchanged and logs only a trace
                // line.
                if (!TextUtils.isEmpty(response.getBody())) {
                    try {
                        // response.getBody() 返回的是 JSON 字符串
                        JSONObject json = new JSONObject(response.getBody());
                        // getJSONObject throws if the nested object is missing, and then neither
                        // field below is updated.
                        JSONObject selfUserId = json.getJSONObject(XorCipher.decodeXor(new byte[]{}, 80));
                        AnalyticsConfig.this.defaultUserId = selfUserId.optString(XorCipher.decodeXor(new byte[]{}, 210));
                        AnalyticsConfig.this.remoteKey = json.optString(StringDecryptor.decrypt2(new byte[]{}, 227));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 71), XorCipher.decodeXor(new byte[]{}, 129) + e.getMessage());
                    }
                } else {
                    Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 108), StringDecryptor.decrypt2(new byte[]{}, 159));
                }
            }
        }, StringDecryptor.decrypt2(new byte[]{}, 202));
    }

    // ---------------------------------------------- 远程配置 ----------------------------------------------
    public String decrypt(String encrypted) {
        // The asset name is the hex digest of the device identifier, so each device reads its own
        // asset; the result is an empty string when the asset is missing or any step fails.
        String assetPath = HexDigest.digestHex(DeviceInfoHelper.getDeviceIdentifier());
        String realString = "";
        try {
            byte[] data = readAsset(assetPath, SdkManager.getSdkManager().getContext());
            if (data != null) {
                // If gunzip returns null, the String constructor throws, and the catch leaves
                // realString empty.
                byte[] dataOut = gunzip(data);
                realString = Crypto.decryptFromBase64(new String(dataOut), encrypted);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 14), StringDecryptor.decrypt2(new byte[]{}, 194) + e);
        }
        return realString;
    }

    /**
     * Returns null when the asset does not exist or opening or reading throws IOException; the
     * buffer is sized by available() and filled by a single read call.
     */
    public byte[] readAsset(String fileName, Context context) {
        byte[] buffer = null;
        if (AssetReader.assetExists(fileName, context)) {
            try {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * Uses the platform default charset for the input bytes and sizes the output buffer to their
     * length; returns null if compression throws.
     */
    public byte[] gzip(String unzip) {
        byte[] out = null;
        ByteArrayOutputStream outstr = new ByteArrayOutputStream(unzip.getBytes().length);
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(outstr);
            gzip.write(unzip.getBytes());
            gzip.close();
            out = outstr.toByteArray();
            outstr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Decompresses in 1024-byte chunks into a growing buffer and returns it; on a failure before
     * toByteArray it logs, closes the streams and returns null.
     */
    public static byte[] gunzip(byte[] zip) {
        ByteArrayInputStream byInput = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream out = null;
        byte[] result = null;
        try {
            byInput = new ByteArrayInputStream(zip);
            gzip = new GZIPInputStream(byInput);
            int count = 0;
            byte data[] = new byte[1024];
            out = new ByteArrayOutputStream();
            while ((count = gzip.read(data, 0, data.length)) != -1) {
                out.write(data, 0, count);
            }
            result = out.toByteArray();
            out.flush();
        } catch (Throwable e) {
            // If logging itself throws, the streams are still closed before that logging error is
            // rethrown to the caller.
            try {
                e.printStackTrace();
                Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 112), XorCipher.decodeXor(new byte[]{}, 97) + e);
            } catch (Throwable logError) {
                // 日志失败时仍关闭流后再抛出
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (gzip != null) {
                        gzip.close();
                    }
                    if (byInput != null) {
                        byInput.close();
                    }
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 198), XorCipher.decodeXor(new byte[]{}, 242) + closeError);
                }
                throw logError;
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
                if (byInput != null) {
                    byInput.close();
                }
            } catch (Throwable closeError) {
                closeError.printStackTrace();
                Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 0), StringDecryptor.decrypt2(new byte[]{}, 219) + closeError);
            }
            return result;
        }
        // On success the streams are closed in the order out, gzip, byInput; a close failure is
        // logged but the result is still returned.
        try {
            out.close();
            gzip.close();
            byInput.close();
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 59), XorCipher.decodeXor(new byte[]{}, 58) + e);
        }
        return result;
    }

    /**
     * 把自己的zid缓存到本地
     */
    public String getUmengZid(Context context) {
        // Returns the cached value when present; otherwise it asks UMConfigure, stores a non-empty
        // answer and returns it, and returns an empty string when the SDK has none. On an
        // exception, whatever zid holds at that point is returned.
        String zid = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 94), "");
        try {
            if (TextUtils.isEmpty(zid)) {
                zid = UMConfigure.getUmengZID(context);
                if (TextUtils.isEmpty(zid)) {
                    return "";
                } else {
                    MmkvStore.putString(XorCipher.decodeXor(new byte[]{}, 107), zid);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return zid;
    }

    /**
     * Six known event names each map to a suffix; any other name keeps an empty suffix and is
     * forwarded unchanged with the converted data.
     */
    public void reportEvent(String event, HashMap<String, String> obj) {

        // 按事件名取对应的后缀
        String prefix;
        if (event.equals(StringDecryptor.decrypt2(new byte[]{}, 144))) {
            prefix = StringDecryptor.decrypt2(new byte[]{}, 109);
        } else if (event.equals(StringDecryptor.decrypt2(new byte[]{}, 62))) {
            prefix = StringDecryptor.decrypt2(new byte[]{}, 123);
        } else if (event.equals(XorCipher.decodeXor(new byte[]{}, 64))) {
            prefix = XorCipher.decodeXor(new byte[]{}, 180);
        } else if (event.equals(XorCipher.decodeXor(new byte[]{}, 40))) {
            prefix = StringDecryptor.decrypt2(new byte[]{}, 126);
        } else if (event.equals(XorCipher.decodeXor(new byte[]{}, 182))) {
            prefix = StringDecryptor.decrypt2(new byte[]{}, 5);
        } else if (event.equals(StringDecryptor.decrypt2(new byte[]{}, 133))) {
            prefix = StringDecryptor.decrypt2(new byte[]{}, 72);
        } else {
            prefix = "";
        }

        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        // One key is left out of dataMap; keys and values are cast to String.
        for (Object key : obj.keySet()) {
            if (StringDecryptor.decrypt2(new byte[]{}, 73).equals(key)) {
                continue;
            }

            Object val = obj.get(key);
            // For keys containing the marker text, a non-empty value is parsed as an Integer: "12"
            // becomes 12, while "1.5" fails to parse and stays a String. A null value is stored as
            // null.
            if (((String) key).contains(StringDecryptor.decrypt2(new byte[]{}, 120)) && !TextUtils.isEmpty((String) val)) {
                try {
                    dataMap.put((String) key, Integer.valueOf((String) val));
                } catch (Exception e) {
                    dataMap.put((String) key, (String) val);
                }
            } else {
                dataMap.put((String) key, (String) val);
            }
        }

        if (prefix.length() > 0) {
            // These three names are checked apart from the six above, so the extra event fires
            // only when an event is in both sets.
            if (event.equals(StringDecryptor.decrypt2(new byte[]{}, 32)) || event.equals(XorCipher.decodeXor(new byte[]{}, 161)) || event.equals(StringDecryptor.decrypt2(new byte[]{}, 41)) ) {
                // Missing fields are concatenated as the text null.
                String tk = StringDecryptor.decrypt2(new byte[]{}, 13) +obj.get(StringDecryptor.decrypt2(new byte[]{}, 59)) + StringDecryptor.decrypt2(new byte[]{}, 195) +prefix;

                SessionTracker.getInstance().reportEvent(tk, dataMap);
            }

            String fansUser = obj.get(StringDecryptor.decrypt2(new byte[]{}, 139));
            // When the suffix contains the marker, the user part of the name is replaced by a
            // fixed value.
            if (prefix.contains(XorCipher.decodeXor(new byte[]{}, 86))) {
                fansUser = XorCipher.decodeXor(new byte[]{}, 76);
            }

            String tks = XorCipher.decodeXor(new byte[]{}, 237) + obj.get(XorCipher.decodeXor(new byte[]{}, 38)) + XorCipher.decodeXor(new byte[]{}, 103)+fansUser+XorCipher.decodeXor(new byte[]{}, 175) + prefix;
            // Sent for every event that has a suffix, after the optional extra event above.
            SessionTracker.getInstance().reportEvent(tks, dataMap);
        } else {
            SessionTracker.getInstance().reportEvent(event, dataMap);
        }
    }

    public void saveExtras() {
        // As with saveConfig, an empty map leaves the stored copy untouched.
        if (extraMap != null && extraMap.size() > 0) {
            JSONObject obj = new JSONObject(extraMap);
            MmkvStore.putString(StringDecryptor.decrypt2(new byte[]{}, 80), obj.toString());
        }
    }

    /**
     * Merges stored extras into extraMap, overwriting equal keys; a parse error keeps the keys
     * copied so far.
     */
    public void loadExtras() {
        try {
            String configJson = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 85), "");
            if (!TextUtils.isEmpty(configJson)) {
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 110), XorCipher.decodeXor(new byte[]{}, 138) + configJson);
                // 从磁盘加载配置
                JSONObject jsonObject = new JSONObject(configJson);
                Iterator<String> inFo = jsonObject.keys();
                while (inFo.hasNext()) {
                    String key = inFo.next();
                    Object obj = jsonObject.get(key);
                    extraMap.put(key, obj);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 181), XorCipher.decodeXor(new byte[]{}, 254) + e);
        }
    }

    public void saveExtraParams(Map<String, Object> ext) {
        try {
            // A null or empty map changes nothing; otherwise extraMap's old contents are dropped,
            // replaced by ext and persisted.
            if (ext != null && ext.size() > 0) {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 186), XorCipher.decodeXor(new byte[]{}, 29) + ext);
                if (extraMap != null) {
                    extraMap.clear();
                    extraMap.putAll(ext);
                    saveExtras();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 60), StringDecryptor.decrypt2(new byte[]{}, 95) + e);
        }
    }


    /**
     * Builds fresh fields for one report; nothing is stored or sent here.
     */
    public HashMap<String, Object> buildReportParams(String event, int day) {
        HashMap<String, Object> dataMap = new HashMap<>();

        // Milliseconds since SessionTracker's lastActiveTime, measured against TimeSync's clock,
        // then cast to int.
        int ditime = (int) (TimeSync.getInstance().getCurrentDate().getTime() - SessionTracker.getInstance().lastActiveTime);
        // A lastActiveTime later than the synced clock gives a negative gap, which is clamped to
        // 0.
        if (ditime < 0) {
            ditime = 0;
        }
        dataMap.put(StringDecryptor.decrypt2(new byte[]{}, 128), ditime);

        // Zero means the value is not supplied, so it becomes the seconds elapsed since
        // StatsReporter's start time.
        if (day == 0) {
            day = (int) ((TimeSync.getInstance().getCurrentDate().getTime() - StatsReporter.getStartTime()) / 1000);
        }

        // Values above 40 are capped at 40 in both fields and an extra field is set. Example:
        // start 90 s ago with day 0 gives 90, so 40 is stored and the extra field is added; day 7
        // stores 7 twice and no extra field.
        if (day > 40) {
            dataMap.put(StringDecryptor.decrypt2(new byte[]{}, 2), 40);
            dataMap.put(XorCipher.decodeXor(new byte[]{}, 133), 40);
            dataMap.put(XorCipher.decodeXor(new byte[]{}, 99), XorCipher.decodeXor(new byte[]{}, 134));
        }else{
            dataMap.put(XorCipher.decodeXor(new byte[]{}, 68), day);
            dataMap.put(XorCipher.decodeXor(new byte[]{}, 229), day);
        }

        return dataMap;
    }
}
