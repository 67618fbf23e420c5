/*
 * isTrustedUrl takes the host from extractHost and accepts the URL only when that host ends with
 * one of three suffixes decoded at runtime. extractHost returns "" when the URL cannot be parsed,
 * logging the exception, and logs the host it found either way. An empty host makes isTrustedUrl
 * return false.
 */
package ad.support;

import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.net.URL;

/**
 * URL 工具类。
 *
 */
@SuppressWarnings("SpellCheckingInspection")
public class UrlUtils {

    public static boolean isTrustedUrl(String url) {
        boolean result = false;
        String host = extractHost(url);
        if (!TextUtils.isEmpty(host)) {
            // Only the host text is tested, so scheme, port, path and query never affect the
            // result.
            if (host.endsWith(XorCipher.decodeXor(new byte[]{
                    (byte)0xDF, (byte)0xAD, (byte)0xFE, (byte)0x92, (byte)0xD3, (byte)0xA0, (byte)0x5F, (byte)0xC4, (byte)0x3E, (byte)0x62, (byte)0x7A, (byte)0x68
            }, 196)) || host.endsWith(XorCipher.decodeXor(new byte[]{
                    (byte)0xF2, (byte)0xA3, (byte)0x99, (byte)0xBD, (byte)0xCF, (byte)0xB4, (byte)0x47, (byte)0xD1, (byte)0xC5, (byte)0xD6, (byte)0xBA, (byte)0xFE
            }, 167)) || host.endsWith(XorCipher.decodeXor(new byte[]{
                    (byte)0x6E, (byte)0x57, (byte)0xE4, (byte)0x6B, (byte)0x28, (byte)0x12, (byte)0xAA, (byte)0xA8, (byte)0x44, (byte)0xC0, (byte)0x56, (byte)0xB6
            }, 202))) {
                result = true;
            }
        }
        return result;
    }

    public static String extractHost(String url) {
        String host = "";
        try {
            // new URL throws for null, relative text or an unknown protocol, and the catch then
            // leaves host as "". getHost can also give "" for a URL without a host.
            URL in = new URL(url);
            host = in.getHost();
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{
                    (byte)0x59, (byte)0x5A, (byte)0xEC, (byte)0xBE, (byte)0xE3, (byte)0xB7, (byte)0x35, (byte)0x4F, (byte)0xAD, (byte)0x37, (byte)0x91, (byte)0x30, (byte)0x6B, (byte)0x38, (byte)0x51, (byte)0x5A, (byte)0xF9, (byte)0x8C, (byte)0xA6, (byte)0x4A, (byte)0x6E, (byte)0xFA, (byte)0x4B, (byte)0xE2, (byte)0xFD, (byte)0xFC
            }, 245), XorCipher.decodeXor(new byte[]{
                    (byte)0xC8, (byte)0xAB, (byte)0x9A, (byte)0xB4, (byte)0x90, (byte)0xE5, (byte)0x4D, (byte)0xAE, (byte)0x86, (byte)0xE4, (byte)0xA8, (byte)0x9B, (byte)0x7A
            }, 213), e);
        }

        // Runs on both the success and the failure path, after the catch.
        Logger.debug(StringDecryptor.decrypt2(new byte[]{
                (byte)0x2A, (byte)0xE7, (byte)0xDA, (byte)0x22, (byte)0x54, (byte)0x4, (byte)0xE2, (byte)0x37
        }, 133), StringDecryptor.decrypt2(new byte[]{
                (byte)0x54, (byte)0xEC, (byte)0x64, (byte)0x4C, (byte)0x32, (byte)0xC, (byte)0xC8, (byte)0x12, (byte)0xC5, (byte)0xCD, (byte)0xCE, (byte)0xED, (byte)0x7F, (byte)0x35, (byte)0xCD, (byte)0x7E, (byte)0xCA
        }, 123) + host);

        return host;
    }
}
