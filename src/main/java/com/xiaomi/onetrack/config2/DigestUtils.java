/*
 * Computes message digests of text or bytes and renders them as hex. The text methods encode the
 * string with a named charset in getBytes, digest the bytes with one of three getters, and convert
 * the result with bytesToHex. hashHexBigInteger instead formats its digest through BigInteger.
 * Each call gets a new MessageDigest, so no digest state is shared.
 */
package com.xiaomi.onetrack.config2;

import android.text.TextUtils;

import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final String charsetName = XorCipher.decodeXor(new byte[] {}, 184);

    private static final char[] hexDigitsUpper = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final char[] hexDigitsLower = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * An unknown algorithm becomes an unchecked RuntimeException that carries only the message,
     * not the cause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(XorCipher.decodeXor(new byte[] {}, 2));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(XorCipher.decodeXor(new byte[] {}, 209));
    }

    private static MessageDigest getTertiaryDigest() {
        return getDigest(StringDecryptor.decrypt2(new byte[] {}, 236));
    }

    public static byte[] hashBytes(String text) {
        return digestPrimaryBytes(getBytes(text, XorCipher.decodeXor(new byte[] {}, 75)));
    }

    public static String hashHex(String text) {
        return bytesToHex(hashBytes(text), true);
    }

    public static String digestHex(String text) {
        return bytesToHex(digestBytes(text), true);
    }

    public static String digestHexAlt(String text) {
        return bytesToHex(digestBytesAlt(text), true);
    }

    public static byte[] digestBytesAlt(String text) {
        return digestBytesAlt2(getBytes(text, XorCipher.decodeXor(new byte[] {}, 91)));
    }

    public static byte[] digestBytes(String text) {
        return getSecondaryDigest().digest(getBytes(text, XorCipher.decodeXor(new byte[] {}, 43)));
    }

    /**
     * Null or empty text returns "" without digesting; otherwise the default-charset bytes go to
     * hashHexBigInteger.
     */
    public static String hashStringToHex(String srcText) {
        String resultString = "";
        if (TextUtils.isEmpty(srcText)) {
            return resultString;
        }

        resultString = hashHexBigInteger(srcText.getBytes());

        return resultString;
    }

    public static String hashBytesHex(byte[] bytes) {
        return bytesToHex(digestPrimaryBytes(bytes), true);
    }

    public static String digestBytesHex(byte[] bytes) {
        return bytesToHex(digestBytesAlt2(bytes), true);
    }

    /**
     * Signum 1 makes BigInteger read the digest as non-negative, so a set top bit is not taken as
     * a sign. Any exception is logged and leaves "", and the output is lowercased. Null input
     * returns "" at once.
     */
    public static String hashHexBigInteger(byte[] bytes) {
        String result = "";
        if (bytes != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[] {}, 54));
                messageDigest.update(bytes);
                byte[] m = messageDigest.digest();
                BigInteger bigInt = new BigInteger(1, m);
                result = String.format(StringDecryptor.decrypt2(new byte[] {}, 155), bigInt);
            } catch (Exception e) {
                Logger.error((StringDecryptor.decrypt2(new byte[] {}, 225)), StringDecryptor.decrypt2(new byte[] {}, 219) + e);
            }

            return result.toLowerCase();
        }

        return result;
    }

    public static byte[] digestBytesAlt2(byte[] bytes) {
        return getTertiaryDigest().digest(bytes);
    }

    public static byte[] digestPrimaryBytes(byte[] bytes) {
        return getPrimaryDigest().digest(bytes);
    }

    /**
     * Each public hex method here passes true, so their output is lowercase.
     */
    public static String bytesToHex(byte[] bytes, boolean toLowerCase) {
        return new String(encodeHex(bytes, toLowerCase ? hexDigitsLower : hexDigitsUpper));
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 240 and 15 keeps negative
     * bytes in range: byte -1 gives 0xF0 >>> 4 = 15 and 15, so "ff".
     */
    private static char[] encodeHex(byte[] bytes, char[] chars) {
        int nLen = bytes.length;
        char[] resultCharArray = new char[nLen << 1];
        int i = 0;

        for (int j = 0; j < nLen; ++j) {
            resultCharArray[i++] = chars[(bytes[j] & 240) >>> 4];
            resultCharArray[i++] = chars[bytes[j] & 15];
        }

        return resultCharArray;
    }

    /**
     * Returns null both for null text and for an unknown encoding, so callers cannot tell the two
     * apart.
     */
    private static byte[] getBytes(String text, String encoding) {
        if (text == null) {
            return null;
        } else {
            try {
                return text.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }
}
