/*
 * Hashes a string or byte array with the MessageDigest algorithm named by a decoded string and
 * returns the result as lowercase text. Any failure in lookup or formatting gives an empty string.
 * The string overload maps null to "" and encodes with the platform default charset.
 */
package ad.support;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 工具类。
 *
 */
public final class Md5Utils {

    static {
        XorCipher.decodeXor(new byte[]{}, 193);
        StringDecryptor.decrypt2(new byte[]{}, 132);
        XorCipher.decodeXor(new byte[]{}, 166);
        XorCipher.decodeXor(new byte[]{}, 53);
        StringDecryptor.decrypt2(new byte[]{}, 183);
        StringDecryptor.decrypt2(new byte[]{}, 66);
        StringDecryptor.decrypt2(new byte[]{}, 157);
        XorCipher.decodeXor(new byte[]{}, 216);
        XorCipher.decodeXor(new byte[]{}, 186);
        StringDecryptor.decrypt2(new byte[]{}, 226);
        XorCipher.decodeXor(new byte[]{}, 199);
        StringDecryptor.decrypt2(new byte[]{}, 127);
        StringDecryptor.decrypt2(new byte[]{}, 106);
        XorCipher.decodeXor(new byte[]{}, 158);
        StringDecryptor.decrypt2(new byte[]{}, 210);
        XorCipher.decodeXor(new byte[]{}, 225);
    }

    public static String md5(String in) {
        return md5((in == null ? "" : in).getBytes());
    }

    public static String md5(byte[] in) {
        String ret;

        try {
            MessageDigest m = MessageDigest.getInstance(XorCipher.decodeXor(new byte[]{
                    (byte)0xCB, (byte)0x82, (byte)0xF7, (byte)0x62, (byte)0x86, (byte)0x82, (byte)0xE9, (byte)0xA3, (byte)0x44, (byte)0x10, (byte)0x20, (byte)0xC
            }, 245));
            m.update(in);
            // Signum 1 reads the digest as an unsigned number, whatever the top bit of its first
            // byte.
            BigInteger bi = new BigInteger(1, m.digest());
            ret = String.format(XorCipher.decodeXor(new byte[]{
                    (byte)0xC1, (byte)0x9A, (byte)0x83, (byte)0x28, (byte)0x7D
            }, 27), bi);
        } catch (Exception e) {
            // Callers get an empty string here rather than an exception.
            ret = "";
        }
        return ret.toLowerCase();
    }
}
