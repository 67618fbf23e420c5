/*
 * Looks up the caller's IP and city from a JSON endpoint and keeps them in fields of a shared
 * instance that is created on first use. fetchCityInfo starts an asynchronous request and returns
 * at once, so getIp and getCity return empty strings until the callback has parsed a body. The
 * city comes from a nested object and the IP from the top level. An empty body or a parse failure
 * is only logged.
 */
package app.util;

import android.text.TextUtils;

import org.json.JSONObject;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.http.HttpApi;
import app.http.HttpClientManager;
import app.http.HttpResponse;

public class IpCityLoader {
    public String city = "";
    public static String TAG = "NetIpCityUtils";
    public String ip = "";
    public static IpCityLoader instance;

    public static IpCityLoader getInstance() {
        if (instance == null) {
            instance = new IpCityLoader();
        }
        return instance;
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public void fetchCityInfo() {
        HttpClientManager.getInstance().requestAsync(XorCipher.decodeXor(new byte[]{}, 235), null, new HttpApi.ResultCallback() {
            @Override
            public void onResult(HttpResponse result) {
                if (!TextUtils.isEmpty(result.getBody())) {
                    try {
                        String content = result.getBody();
                        JSONObject obj1 = new JSONObject(content);
                        // getJSONObject throws when the nested object is missing, which sends
                        // control to the catch and leaves both stored values unchanged.
                        JSONObject data = obj1.getJSONObject(XorCipher.decodeXor(new byte[]{}, 206));
                        // optString returns an empty string for a missing key, so a response
                        // without it overwrites an earlier value with "".
                        city = data.optString(StringDecryptor.decrypt2(new byte[]{}, 77));
                        ip = obj1.optString(XorCipher.decodeXor(new byte[]{}, 115));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logs.logInfo(TAG, XorCipher.decodeXor(new byte[]{}, 135) + e.getMessage());
                    }
                } else {
                    Logs.logMessage(TAG, StringDecryptor.decrypt2(new byte[]{}, 191));
                }
            }
        }, StringDecryptor.decrypt2(new byte[]{}, 140));
    }
}
