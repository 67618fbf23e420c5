/*
 * Holds the HTTP timeouts in seconds, each defaulting to 60, plus a header map that keeps
 * insertion order; toString prints all four fields.
 */
package app.http;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {
    public int connectTimeout = 60;
    public int readTimeout = 60;
    public int writeTimeout = 60;
    public Map<String, String> headers = new LinkedHashMap<String, String>();

    @Override
    public String toString() {
        return XorCipher.decodeXor(new byte[]{}, 218) + connectTimeout + StringDecryptor.decrypt2(new byte[]{ }, 143) + headers + StringDecryptor.decrypt2(new byte[]{ }, 9) + readTimeout + XorCipher.decodeXor(new byte[]{}, 38) + writeTimeout + '}';
    }
}
