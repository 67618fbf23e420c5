/*
 * Hashes strings with MessageDigest and writes the digest bytes as hex text. digestString passes
 * the digest to bytesToHex, which asks byteToHex for two HEX_DIGITS entries per byte. digestHex
 * formats its bytes with Integer.toHexString instead.
 */
package app.util;

import java.security.MessageDigest;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public final class HexDigest {
    /**
     * byteToHex indexes these entries by nibble value from 0 to 15, so the array must hold exactly
     * sixteen entries in order.
     */
    public static final String HEX_DIGITS[] = { XorCipher.decodeXor(new byte[]{}, 162),  StringDecryptor.decrypt2(new byte[]{}, 145),  StringDecryptor.decrypt2(new byte[]{}, 146),  StringDecryptor.decrypt2(new byte[]{}, 20),
            XorCipher.decodeXor(new byte[]{}, 50),  XorCipher.decodeXor(new byte[]{}, 218),  StringDecryptor.decrypt2(new byte[]{}, 231),  StringDecryptor.decrypt2(new byte[]{}, 1),
            StringDecryptor.decrypt2(new byte[]{}, 209),  XorCipher.decodeXor(new byte[]{}, 146),  StringDecryptor.decrypt2(new byte[]{}, 93),  XorCipher.decodeXor(new byte[]{}, 37),
            StringDecryptor.decrypt2(new byte[]{}, 104),  StringDecryptor.decrypt2(new byte[]{}, 140),  StringDecryptor.decrypt2(new byte[]{}, 94),  XorCipher.decodeXor(new byte[]{}, 176) };
    
    public static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example -1 becomes
        // 255, which gives 15 and 15.
        if (n < 0)
            n += 256; 
        // Example: 58 (0x3A) splits into d1 = 3 and d2 = 10.
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
    
    public static String digestString(String str) {
        String outStr = null;
        try {
            // If hashing fails, the unhashed copy is returned; a null str makes this line throw,
            // so the result is null.
            outStr = new String(str);
            MessageDigest sha = MessageDigest.getInstance(XorCipher.decodeXor(new byte[]{}, 141));
            outStr = bytesToHex(sha.digest(outStr.getBytes()));
        } catch (Exception exc) {}
        return outStr;
    }
    
    public static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }

    public static String digestHex(String path) {
        try {
            byte digest[] = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{80,88,108,77,10}, 112))
                    .digest(path.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte aByte : digest) {
                // The OR with 0xFFFFFF00 makes an eight-digit "ffffffXX" string, and substring(6)
                // keeps the last two digits, so 0x05 becomes "05" and keeps its leading zero.
                hexString.append(Integer.toHexString(0xFF & aByte | 0xFFFFFF00).substring(6));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this method returns "", while digestString returns its input.
            return "";
        }
    }
}
