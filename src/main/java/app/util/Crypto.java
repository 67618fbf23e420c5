/*
 * Encrypts strings to Base64 text and decrypts Base64 text back to strings with a Cipher, deriving
 * key material from a caller string. encryptToBase64 runs encryptAes and then Base64-encodes the
 * result, and decryptFromBase64 Base64-decodes and then runs decryptAes. Both cipher methods build
 * a 16-byte key with toKeyBytes and reuse those same bytes as the IV, so a round trip needs the
 * same key string. Failures show up as null from the byte methods and as "" from the string
 * methods.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class Crypto {

    /**
     * Shared charset for key bytes and plaintext in encryptAes, while decryptFromBase64 turns its
     * result into a String with the platform default charset.
     */
    public static Charset charset = Charset.forName(StringDecryptor.decrypt2(new byte[]{}, 194));

    static {
        StringDecryptor.decrypt2(new byte[]{}, 87);
        XorCipher.decodeXor(new byte[]{}, 78);
    }

    public static String decryptFromBase64(String base64, String key) {

        // Null or empty input returns "" before any decoding or cipher work.
        if(TextUtils.isEmpty(base64)) return "";

        try{
            byte[] bytes = Base64.decode(base64.getBytes(), Base64.NO_WRAP);

            if(bytes == null){
                return "";
            }

            // A null from decryptAes, which covers any cipher failure, falls through to the final
            // "".
            byte[] result = decryptAes(bytes, key);

            if(result != null){
                return new String(result);
            }

        }catch (Exception e){

        }
        return "";
    }

    public static byte[] decryptAes(byte[] data, String key){

        try {
            byte[] keyBytes = toKeyBytes(key);

            SecretKeySpec k = new SecretKeySpec(keyBytes, StringDecryptor.decrypt2(new byte[]{}, 226));
            Cipher c = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 35));
            // The 16 key bytes act as both key and IV, so the same key string always gives the
            // same IV.
            c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(keyBytes));

            // A wrong key or damaged input throws here; the catch below prints it and the method
            // returns null.
            return c.doFinal(data);

        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] encryptAes(String data, String key){
        try {
            byte[] keyBytes = toKeyBytes(key);

            SecretKeySpec k = new SecretKeySpec(keyBytes, XorCipher.decodeXor(new byte[]{}, 176));
            Cipher c = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 186));
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(keyBytes));

            return c.doFinal(data.getBytes(charset));

        }catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    // Truncates or pads the key to 16 bytes, padding with '0'
    public static byte[] toKeyBytes(String key){
        // Length is counted in bytes of charset, so a multi-byte character uses several of the 16
        // slots; a null key throws here and the callers catch it and return null.
        byte[] keyData = key.getBytes(charset);
        byte[] keyBytes = new byte[16];

        // Example: "abc" gives a, b, c followed by thirteen padding bytes; a 20-byte key keeps
        // only its first 16 bytes.
        for (int i = 0; i < keyBytes.length; i++) {
            if(keyData.length > i){
                keyBytes[i] = keyData[i];
            } else {
                keyBytes[i] = 0x30;
            }
        }

        return keyBytes;
    }

    public static String encryptToBase64(String data, String key){

        byte[] bytes = encryptAes(data, key);

        if(bytes != null){
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            return new String(Base64.encode(bytes, Base64.NO_WRAP));
        }

        return "";
    }
}
