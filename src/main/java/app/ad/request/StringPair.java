/*
 * Pair of two strings that rejects null in either position. getKey and getValue return the first
 * and second entries.
 */
package app.ad.request;

import android.util.Pair;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class StringPair extends Pair<String, String> {
    public StringPair(String s1, String s2) {
        // The parent constructor runs first, so a null check fails only after the pair is built,
        // and the exception then discards it.
        super(s1, s2);
        if (s1 == null) {
            throw new IllegalArgumentException(XorCipher.decodeXor(new byte[]{}, 243));
        }
        if (s2 == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 219));
        }
    }

    public String getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
