package app.watchdog.task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request parameters for the platform's server: sorted as a query string, and signed with the app's key. */
public class ParamSigner {

    /** "k1=v1&k2=v2…" in key order. */
    public static String sortedParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** HMAC-SHA1 of the sorted parameters under the key, as lower-case hex. */
    public static String sign(HashMap<String, String> params, String key) throws Exception {
        byte[] secret = String.valueOf(key).getBytes(StandardCharsets.UTF_8);
        if (secret.length == 0) {
            // HMAC pads its key with zero bytes, so one zero byte is the empty key, which the key class refuses.
            secret = new byte[1];
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(sortedParams(params).getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
