/*
 * Converts strings to and from Base64 using the platform default charset, returning an empty
 * string when decoding yields null.
 */
package app.util;

public final class TextCodec {
    public static String decodeString(String str) {
        byte[] decode = Base64Codec.decode(str);
        return decode != null ? new String(decode) : "";
    }

    public static String encodeString(String str) {
        return Base64Codec.encode(str.getBytes());
    }
}
