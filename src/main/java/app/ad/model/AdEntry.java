/*
 * Carries one ad request's data and its result listener, and serializes itself as JSON. toString
 * prefers the caller-supplied extras object as it is; otherwise it builds a JSON object from
 * message, version and code.
 */
package app.ad.model;

import ad.loader.callback.AdLoadListener;
import ad.support.Logger;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class AdEntry {
    /**
     * Defaults to 1 and is written into the JSON built by toString.
     */
    public int version = 1;
    public JSONObject extras;
    public String message;
    public String code;
    /**
     * Listener that AdLoader calls with onFailure when there is no network.
     */
    public AdLoadListener data;

    @Override
    public String toString() {
        if (extras != null) {
            return extras.toString();
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt2(new byte[]{}, 5), message);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 202), version);
            json.put(StringDecryptor.decrypt2(new byte[]{}, 184), code);
            return json.toString();
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 207), StringDecryptor.decrypt2(new byte[]{}, 183), e);
            // A failed put is logged and gives null, not an exception.
            return null;
        }
    }
}
