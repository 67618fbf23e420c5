/*
 * Works out a few fixed facts about the device build once, when the class loads, from
 * android.os.Build fields and from system properties read through SystemPropertyReader. Every
 * string it compares against is kept as a byte array and turned back into text at run time by
 * XorCipher.decodeXor or StringDecryptor.decrypt2 with a key number. Static fields are set in
 * declaration order, and isUserBuild reads isDeveloperBuild, so that field must stay above it.
 * isLegacyRom can also be called later and reads its property again on each call.
 */
package ad.support;

import android.os.Build;
import android.text.TextUtils;

import app.ids.SystemPropertyReader;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * 设备相关的信息获取。
 *
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class BuildFlags extends Build {

    // True only when the incremental build string is non-empty and the whole of it matches the
    // decoded text used as a regular expression, since String.matches needs a full match.
    public static final boolean isDeveloperBuild = !TextUtils.isEmpty(BuildFlags.VERSION.INCREMENTAL) && Build.VERSION.INCREMENTAL.matches(XorCipher.decodeXor(new byte[]{
            (byte)0xD6, (byte)0xA2, (byte)0xEF, (byte)0xF7, (byte)0x8D, (byte)0x57, (byte)0x95, (byte)0xB5, (byte)0x99, (byte)0x34, (byte)0xDB, (byte)0xBE, (byte)0xEA
    }, 156));

    // Needs Build.TYPE to equal the decoded text exactly and isDeveloperBuild to be false; equals
    // is called on the decoded string, so a null TYPE just gives false.
    public static final boolean isUserBuild = XorCipher.decodeXor(new byte[]{
            (byte)0xA8, (byte)0x12
    }, 49).equals(Build.TYPE) && !isDeveloperBuild;

    // True when either of two properties ends with its own decoded suffix; the empty string passed
    // to getPropertyOrDefault is the value used for a property that has none.
    public static final boolean isStableRom = (SystemPropertyReader.getPropertyOrDefault(StringDecryptor.decrypt2(new byte[]{
            (byte)0x30, (byte)0x3E, (byte)0x7C, (byte)0xF2, (byte)0x83, (byte)0xEC, (byte)0xE9, (byte)0xAE, (byte)0x2A, (byte)0x69, (byte)0x8D, (byte)0xC6
    }, 131), "").endsWith(StringDecryptor.decrypt2(new byte[]{
            (byte)0x60, (byte)0xC4, (byte)0x6E, (byte)0x20, (byte)0x5C, (byte)0x1D, (byte)0xA9, (byte)0x80, (byte)0xAB, (byte)0x4A, (byte)0xDE, (byte)0xED
    }, 98)) || SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{
            (byte)0x7E, (byte)0x34, (byte)0x95, (byte)0x85, (byte)0xFB, (byte)0xF6, (byte)0xDC, (byte)0x6E, (byte)0x80
    }, 103), "").endsWith(StringDecryptor.decrypt2(new byte[]{
            (byte)0x5F, (byte)0x18, (byte)0x43, (byte)0x94, (byte)0x7A, (byte)0x86, (byte)0x19, (byte)0x88, (byte)0x91, (byte)0xF2, (byte)0x96, (byte)0xA1
    }, 162)));

    // A blank final, so the static block below must assign it exactly once before the class
    // finishes loading.
    public static final boolean isOfficialRom;

    static {
        String versionCodename = SystemPropertyReader.getProperty(StringDecryptor.decrypt2(new byte[]{
                (byte)0x78, (byte)0x13, (byte)0x30, (byte)0x94, (byte)0x40, (byte)0x16, (byte)0x76, (byte)0x34, (byte)0x53, (byte)0x56, (byte)0x5B, (byte)0x8E, (byte)0xD5, (byte)0x21, (byte)0xE0, (byte)0xFC, (byte)0xA2, (byte)0xED
        }, 7));

        boolean isNightly = StringDecryptor.decrypt2(new byte[]{
                (byte)0xD1, (byte)0xCB, (byte)0xA1, (byte)0xB6
        }, 72).equals(versionCodename);

        String versionName = SystemPropertyReader.getPropertyOrDefault(XorCipher.decodeXor(new byte[]{
                (byte)0xB8, (byte)0x1, (byte)0xBD, (byte)0x15, (byte)0xDA, (byte)0xB, (byte)0xFF, (byte)0x4C, (byte)0xB, (byte)0xB9, (byte)0x5D, (byte)0xC1, (byte)0x8E, (byte)0x15, (byte)0x51
        }, 93), "");
        // True when the version-name property, or its empty default, contains the decoded text.
        isOfficialRom = versionName.contains(XorCipher.decodeXor(new byte[]{
                (byte)0x55, (byte)0xFF
        }, 32));
        isLegacyRom();
    }

    // Nothing is cached: every call reads the property again and checks whether it contains the
    // decoded text.
    public static boolean isLegacyRom() {
        return SystemPropertyReader.getProperty(StringDecryptor.decrypt2(new byte[]{
                (byte)0x34, (byte)0xD6, (byte)0xFC, (byte)0xB9, (byte)0x97, (byte)0xE6, (byte)0x14, (byte)0xE9, (byte)0x96, (byte)0x5F, (byte)0x7D, (byte)0x80, (byte)0x65, (byte)0xD0, (byte)0xE4, (byte)0x18, (byte)0xFB, (byte)0xE2
        }, 227)).contains(XorCipher.decodeXor(new byte[]{
                (byte)0xF6, (byte)0x5A
        }, 99));
    }
}
