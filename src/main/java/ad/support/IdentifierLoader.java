/*
 * Fetches an identifier string by reflection. It loads a class whose name is decoded at runtime,
 * calls a static method on it that takes one Context, and returns the result. Any failure,
 * including a missing class or method, gives null.
 */
package ad.support;

import android.content.Context;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;

public class IdentifierLoader {

    public static String loadIdentifier(Context context) {
        String ret = null;
        try {
            Class<?> clazz = Class.forName(XorCipher.decodeXor(new byte[]{
                    (byte)0x95, (byte)0x2C, (byte)0x72, (byte)0x4C, (byte)0x9E, (byte)0x9A, (byte)0xD5, (byte)0xB7, (byte)0xB5, (byte)0xF9, (byte)0xB3, (byte)0xD3, (byte)0x26, (byte)0x9C, (byte)0x9E, (byte)0xBC, (byte)0x18, (byte)0x48, (byte)0xF2, (byte)0x9E, (byte)0x30, (byte)0x5B, (byte)0x95
            }, 16));
            Method method;

            // getMethod finds only public methods, and the parameter list must be exactly one
            // Context.
            method = clazz.getMethod(StringDecryptor.decrypt2(new byte[]{
                    (byte)0x9D, (byte)0x6C, (byte)0xC, (byte)0x17, (byte)0x5B, (byte)0xFD, (byte)0x66, (byte)0x80, (byte)0xB7, (byte)0x75, (byte)0xA7, (byte)0xFC, (byte)0x1E
            }, 15), Context.class);
            // The receiver is null because the method is static. If the result is not a String,
            // the cast throws before the assignment, and the outer catch leaves ret null.
            ret = (String) method.invoke(null, context);
            // Logging has its own catch, so a logging failure cannot discard an identifier already
            // obtained.
            try {
                Logger.debug(XorCipher.decodeXor(new byte[]{
                        (byte)0xC6, (byte)0xA5, (byte)0xFB, (byte)0xE7, (byte)0xAB, (byte)0x27, (byte)0x48, (byte)0xBE, (byte)0x80, (byte)0x54, (byte)0xC0, (byte)0x2D, (byte)0xE2, (byte)0x2A
                }, 176), XorCipher.decodeXor(new byte[]{
                        (byte)0xA7, (byte)0xAB, (byte)0xF5, (byte)0x94, (byte)0xD5, (byte)0x51, (byte)0x2C, (byte)0xF7, (byte)0xAA, (byte)0xC6, (byte)0xC9, (byte)0x3E, (byte)0x2F
                }, 193)+ret);
            } catch (Exception ignoredLog) {
            }
        } catch (Exception ignore) {
        }
        return ret;
    }
}
