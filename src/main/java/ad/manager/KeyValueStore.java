/*
 * Holds the string map from a remote JSON response and reads fields from it with an empty-string
 * fallback.
 */
package ad.manager;

import java.util.HashMap;

import app.ad.config.RemoteConfigLoader;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/** 键值数据解析与读取 */
public class KeyValueStore {
    public HashMap<String, String> values = null;

    public boolean parseResponse(String json) {
        HashMap<String, String> map = RemoteConfigLoader.parseJsonMap(json);
        // A response without the required key is refused and leaves the previous values in place.
        if (map.containsKey(XorCipher.decodeXor(new byte[]{}, 15))) {
            values = map;
            return true;
        }else {
            return false;
        }
    }

    public String getValue(String key) {
        // Before a successful parse, or for an absent key, the result is "".
        String v = values != null ? values.get(key) : null;
        if (v == null)
            return "";
        return v;
    }

    public String getHeadline() {
        return getValue(XorCipher.decodeXor(new byte[]{}, 249));
    }

    public String getBody() {
        return getValue(StringDecryptor.decrypt2(new byte[]{}, 3));
    }
}
