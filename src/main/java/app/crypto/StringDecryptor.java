package app.crypto;

import android.util.Base64;

public final class StringDecryptor {

    // Base64-decodes the input, then undoes the chained XOR.
    public static final String decrypt2(byte[] src, int k) {
        byte[] b = Base64.decode(src, 0);
        String s = XorCipher.decodeXor(b, k);
        return s;
    }
}
