/*
 * Stores one boolean as an encoded string in a PrefsStore that is made on first use. saveFlag
 * writes one of two encoded values under an encoded key. readFlag reads a key with an encoded
 * default and reports true only when the stored text equals one encoded constant. PrefsStore opens
 * its file through AppContext.getContext(), so the first call needs AppContext.init to have run.
 */
package ad.support;

import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public final class FlagStore {

    public static PrefsStore prefs;

    public static void saveFlag(boolean enabled) {
        // Both methods share prefs. Whichever runs first creates it with the file name that method
        // passes, and later calls reuse it.
        if (prefs == null) {
            prefs = new PrefsStore(StringDecryptor.decrypt2(new byte[]{
                    (byte)0x65, (byte)0xA8, (byte)0x28, (byte)0xF0, (byte)0x47, (byte)0xA5, (byte)0x28, (byte)0x8F, (byte)0x8C, (byte)0x64
            }, 9));
        }
        prefs.putString(StringDecryptor.decrypt2(new byte[]{
                (byte)0xCA, (byte)0x61, (byte)0xAB, (byte)0x59, (byte)0x6A, (byte)0x96, (byte)0xC1, (byte)0x4A, (byte)0x3D
        }, 173), enabled ? XorCipher.decodeXor(new byte[]{
                (byte)0xDC, (byte)0x13, (byte)0xB5, (byte)0x5E, (byte)0x9D
        }, 202) : StringDecryptor.decrypt2(new byte[]{
                (byte)0x1D
        }, 25));
    }

    public static boolean readFlag() {
        if (prefs == null) {
            prefs = new PrefsStore(XorCipher.decodeXor(new byte[]{
                    (byte)0xC6, (byte)0xF3, (byte)0x4C, (byte)0xAF, (byte)0x63, (byte)0x45, (byte)0x4, (byte)0xB2, (byte)0x1E, (byte)0x2F, (byte)0xDD, (byte)0x21
            }, 226));
        }
        String flag = prefs.getString(StringDecryptor.decrypt2(new byte[]{
                (byte)0x82, (byte)0xE7, (byte)0xD9, (byte)0xBD, (byte)0x88, (byte)0x87, (byte)0xAD, (byte)0xEE, (byte)0xA7, (byte)0x79, (byte)0x4E
        }, 148), StringDecryptor.decrypt2(new byte[]{
                (byte)0x1D, (byte)0x15, (byte)0xCB, (byte)0x50, (byte)0x3E, (byte)0xFF, (byte)0xEE, (byte)0x8F, (byte)0xB6, (byte)0xB8, (byte)0x3B
        }, 128));
        // TextUtils.equals accepts null. A missing key yields the default string, so an absent
        // entry gives whatever comparing that default produces.
        return TextUtils.equals(flag, StringDecryptor.decrypt2(new byte[]{
                (byte)0xEA, (byte)0xA4, (byte)0x3, (byte)0x22, (byte)0x67, (byte)0xE9, (byte)0xF7, (byte)0xE8, (byte)0x26, (byte)0xD9, (byte)0xF6, (byte)0x62, (byte)0x10
        }, 29));
    }

    /**
     * A true argument short-circuits, so storage is read only when flag is false.
     */
    public static boolean isFlagEnabled(boolean flag) {
        return flag || readFlag();
    }
}
