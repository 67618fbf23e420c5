/*
 * Encrypts and decrypts bytes and strings with a symmetric javax.crypto cipher, and builds a
 * digest of reordered characters. The string entry points turn text into bytes with the default
 * charset. They pass the bytes through encrypt or decryptWithKey, then convert the result to or
 * from URL-safe unwrapped Base64 or hex. The cipher methods log failures and return null instead
 * of throwing, so callers must check for null.
 */
package com.xiaomi.onetrack.config2;

import android.util.Base64;

import ad.support.Logger;
import com.xiaomi.ad.common.io.IoUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密;生成的SecretKeySpec为对称密钥
 */
public class CipherUtils {

    private static KeyGenerator keyGenerator;

    static {
        // Runs once at class load and requests 128-bit keys; if this throws, the error is logged
        // and keyGenerator stays null.
        try {
            keyGenerator = KeyGenerator.getInstance(XorCipher.decodeXor(new byte[] {}, 35));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.errorWithThrowable(Logger.formatMessage(XorCipher.decodeXor(new byte[] {}, 47)), StringDecryptor.decrypt2(new byte[] {}, 177), e);
        }

    }

    private static final String saltSuffix = XorCipher.decodeXor(new byte[] {}, 154);

    private static final String charsetName = XorCipher.decodeXor(new byte[] {}, 148);

    private static final String keyAlgorithm = StringDecryptor.decrypt2(new byte[] {}, 249);

    /**
     * Returns the raw bytes of a fresh key from the shared generator, in the form encrypt and
     * decrypt take as bytesKey.
     */
    public static byte[] generateKey() {
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE; any failure, such as a bad key length or padding, is logged
     * together with both array lengths, and the method returns null.
     */
    public static byte[] decrypt(byte[] bytes, byte[] bytesKey) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(bytesKey, XorCipher.decodeXor(new byte[] {}, 71));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[] {}, 31));
            cipher.init(2, keySpec);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[] {}, 89), XorCipher.decodeXor(new byte[] {}, 253), e);
            Logger.error((StringDecryptor.decrypt2(new byte[] {}, 231)), StringDecryptor.decrypt2(new byte[] {}, 220) + bytes.length + (XorCipher.decodeXor(new byte[] {}, 181)) + bytesKey.length);
        }

        return result;
    }

    /**
     * Reads two hex digits per byte, high digit first: "0a1f" gives {10, 31}, since 0*16+10 = 10
     * and 1*16+15 = 31. An odd trailing digit is dropped because the loop runs length/2 times.
     * Null or empty input gives null.
     */
    private static byte[] hexToBytes(String s) {
        if (s != null && s.length() >= 1) {
            byte[] bytes = new byte[s.length() / 2];

            for (int i = 0; i < s.length() / 2; ++i) {
                bytes[i] = (byte) (Integer.parseInt(s.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(s.substring(i * 2 + 1, i * 2 + 2), 16));
            }

            return bytes;
        } else {
            return null;
        }
    }

    /**
     * Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, matching encryptBase64; a null from
     * decryptWithKey is returned as null.
     */
    public static String decryptFromBase64(String base64, String key) {
        byte[] plain = decryptWithKey(Base64.decode(base64, 10), key);
        return plain == null ? null : new String(plain);
    }

    /**
     * The key string's default-charset bytes are the raw key, so their count must be a length the
     * cipher accepts.
     */
    private static byte[] encryptText(String text, String key) {
        return encrypt(text.getBytes(), key.getBytes());
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE; any exception is logged and null is returned.
     */
    public static byte[] encrypt(byte[] bytes, byte[] bytesKey) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(bytesKey, StringDecryptor.decrypt2(new byte[] {}, 19));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[] {}, 110));
            cipher.init(1, keySpec);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.errorWithThrowable(Logger.formatMessage(XorCipher.decodeXor(new byte[] {}, 250)), (XorCipher.decodeXor(new byte[] {}, 193)), e);
        }

        return result;
    }

    /**
     * A null key gives a null array, which makes SecretKeySpec throw; that path is logged and
     * returns null like any other failure.
     */
    private static byte[] decryptWithKey(byte[] bytes, String key) {
        byte[] result = null;

        try {
            byte[] realKey = stringToBytes(key);
            SecretKeySpec keySpec = new SecretKeySpec(realKey, StringDecryptor.decrypt2(new byte[] {}, 249));
            Cipher cipher = Cipher.getInstance(XorCipher.decodeXor(new byte[] {}, 190));
            cipher.init(2, keySpec);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.errorWithThrowable(Logger.formatMessage(XorCipher.decodeXor(new byte[] {}, 83)), XorCipher.decodeXor(new byte[] {}, 8), e);
        }

        return result;
    }

    private static byte[] stringToBytes(String key) {
        byte[] realKey = null;
        if (key != null) {
            realKey = key.getBytes();
        }

        return realKey;
    }

    /**
     * Reverses encryptHex: hex to bytes, then decryption with the string key.
     */
    public static String decryptHex(String hexDecrypted, String key) {
        byte[] plain = decryptWithKey(hexToBytes(hexDecrypted), key);
        return plain == null ? null : new String(plain);
    }

    public static String encryptBase64(String text, String key) {
        return Base64.encodeToString(encryptText(text, key), 10);
    }

    public static String encryptHex(String text, String key) {
        return IoUtils.toHex(encryptText(text, key));
    }

    /**
     * Appends RsaKeyStoreCipher.emptyValue, reorders the characters and returns the hex from
     * DigestUtils.hashStringToHex, or "" if anything throws.
     */
    public static String hashSorted(String text) {
        String result;
        try {
            String waitForHashText = text + RsaKeyStoreCipher.emptyValue;
            char[] chars = waitForHashText.toCharArray();

            // 字符排序后再做摘要
            for (int i = 0; i < chars.length; ++i) {
                // Swaps whenever chars[i] is smaller than chars[j]; for "cab", pass i=1 gives
                // "acb" and pass i=2 gives "abc".
                for (int j = 0; j < chars.length - 1; ++j) {
                    if (chars[i] < chars[j]) {
                        char word = chars[i];
                        chars[i] = chars[j];
                        chars[j] = word;
                    }
                }
            }

            result = DigestUtils.hashStringToHex(new String(chars));
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[] {}, 7), XorCipher.decodeXor(new byte[] {}, 16));
            result = "";
        }

        return result;
    }
}
