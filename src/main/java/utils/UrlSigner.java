/*
 * Builds an MD5 signature from a decoded prefix, the method and url, the parameters sorted by key
 * and URL-encoded, and finally the secret key. Because keys are sorted, the same parameters in any
 * order give the same signature.
 */
package utils;

import android.text.TextUtils;

import app.ad.request.StringPair;
import ad.support.Md5Utils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 对url进行签名，防篡改
 *
 */
public final class UrlSigner {

    /**
     * 对给定参数签名
     *
     * @param method    请求方法, GET|POST
     * @param url       url
     * @param pairlist  参数列表
     * @param secretKey 签名密钥
     * @return 签名字符串
     */
    public static String buildSignature(final String method, final String url,
                                        final List<StringPair> pairlist, final String secretKey) {
        // sb holds the header and ps the joined parameters. When pairlist is null, both are left
        // out and only the closing separator and the key are hashed.
        final StringBuilder sb = new StringBuilder();
        final StringBuilder ps = new StringBuilder();
        if (pairlist != null) {
            sb.append(XorCipher.decodeXor(new byte[]{}, 91)).append(XorCipher.decodeXor(new byte[]{}, 27))
                    .append(method).append(StringDecryptor.decrypt2(new byte[]{}, 114))
                    .append(url).append(StringDecryptor.decrypt2(new byte[]{}, 238));

            final HashMap<String, StringPair> pMap = new HashMap<String, StringPair>();
            final List<String> kL = new ArrayList<String>();
            for (StringPair ps0 : pairlist) {
                // Null entries, empty keys and null values are dropped, but an empty-string value
                // is still signed.
                if (ps0 == null || TextUtils.isEmpty(ps0.getKey()) || ps0.getValue() == null) {
                    continue;
                }
                final String k = ps0.getKey();
                // kL gets each key once while the map keeps the last pair, so a=1 followed by a=2
                // signs only a=2.
                if (!pMap.containsKey(k)) {
                    kL.add(k);
                }
                pMap.put(k, ps0);
            }
            Collections.sort(kL);
            // 按 key 排序拼接参数串
            for (final String k : kL) {
                if (ps.length() > 0) {
                    ps.append(StringDecryptor.decrypt2(new byte[]{}, 93));
                }
                // The one-argument URLEncoder.encode uses the platform default charset.
                ps.append(URLEncoder.encode(k));
                ps.append(XorCipher.decodeXor(new byte[]{}, 21))
                        .append(URLEncoder.encode(pMap.get(k).getValue()));
            }
        }
        sb.append(ps).append(StringDecryptor.decrypt2(new byte[]{}, 129)).append(secretKey);
        return Md5Utils.md5(sb.toString());
    }
}
