package app.crypto;

import java.nio.charset.StandardCharsets;

public class XorCipher {

    // Undoes a chained XOR in place: each byte is XORed with its predecessor, the first one with the key.
    public static String decodeXor(byte[] decode, int i) {
        if (decode.length == 0) return "";
        int index = decode.length - 1;
        while (index > 0) {
            decode[index] = (byte)(decode[index] ^ decode[index - 1]);
            index--;
        }
        decode[0] = (byte)(decode[0] ^ ((byte)i));
        return new String(decode, StandardCharsets.UTF_8);
    }
}
