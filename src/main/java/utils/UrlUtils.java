/*
 * Helpers for url strings. They join StringPair lists into an encoded query string, rewrite
 * parameter values in a url by regex substitution, and check whether a url carries any of a list
 * of query keys. replaceParams passes each map entry to replaceParam in turn, so each replacement
 * works on the url already changed by the earlier ones.
 */
package utils;

import android.net.Uri;
import android.text.TextUtils;

import app.ad.request.StringPair;
import ad.support.Logger;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Support utils for url string
 */
public class UrlUtils {

    /**
     * 组装 url 的查询参数
     *
     * @param pairList 查询参数列表
     * @return 转换后的查询参数部分, 编码失败时返回 null
     */
    public static String buildQueryString(List<StringPair> pairList) {
        // Each pair appends an encoded key, a separator, an encoded value and a trailing
        // separator.
        final StringBuffer strBuf = new StringBuffer();
        if (pairList != null) {
            for (final StringPair sp : pairList) {
                try {
                    // Pairs with a null value are skipped. A null key makes URLEncoder throw,
                    // which ends the whole call with null rather than a partial string.
                    if (sp.getValue() == null) {
                        continue;
                    }
                    strBuf.append(URLEncoder.encode(sp.getKey(), StringDecryptor.decrypt2(new byte[] {}, 181)))
                            .append(XorCipher.decodeXor(new byte[]{}, 216))
                            .append(URLEncoder.encode(sp.getValue(), StringDecryptor.decrypt2(new byte[] {}, 125)))
                            .append(StringDecryptor.decrypt2(new byte[]{}, 11));
                } catch (final Exception ex) {
                    // Logs the exception and the pair that caused it before giving up.
                    final String msg = XorCipher.decodeXor(new byte[]{}, 102) + ex.toString();
                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 38), msg);
                    final String msg2 = XorCipher.decodeXor(new byte[]{}, 31) + sp.toString();
                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 29), msg2);
                    return null;
                }
            }
        }
        // 去掉最后一个分隔符
        if (strBuf.length() > 0) {
            // Removes the one character appended after the final pair; an empty or null list gives
            // an empty string.
            strBuf.deleteCharAt(strBuf.length() - 1);
        }

        return strBuf.toString();
    }

    /**
     * 替换 url 的参数值
     *
     * @param url             原始 url
     * @param key             参数的 key
     * @param val             参数的 val
     * @return 替换后的 url
     */
    public static String replaceParam(String url, String key, String val) {
        // A null or empty url or key returns the input untouched, as does one that is blank after
        // trimming.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (TextUtils.isEmpty(key)) {
            return url;
        }

        String trimmedUrl = url.trim();
        String trimmedKey = key.trim();
        if (TextUtils.isEmpty(trimmedUrl) || TextUtils.isEmpty(trimmedKey)) {
            return url;
        }

        // trimmedKey enters a regular expression as given, so any regex metacharacters in it act
        // as such. In val, $ and backslash are read as replacement syntax by replaceAll. The
        // result is built from the trimmed url, so surrounding whitespace is removed even when
        // nothing matches.
        url = trimmedUrl.replaceAll(StringDecryptor.decrypt2(new byte[]{}, 13) + trimmedKey + XorCipher.decodeXor(new byte[]{}, 113), trimmedKey + StringDecryptor.decrypt2(new byte[]{}, 174) + val);
        return url;
    }

    /**
     * 替换 url 的参数值
     *
     * @param url             原始 url
     * @param m               参数的 key 与新值
     * @return 替换后的 url
     */
    public static String replaceParams(String url, Map<String, String> m) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (m == null || m.isEmpty()){
            return url;
        }
        // Map iteration order sets the order of replacements; an entry with an empty key leaves
        // the url as it is.
        for (Map.Entry<String, String> et : m.entrySet() ) {
            if (et == null) {
                continue;
            }
            url = replaceParam(url, et.getKey(), et.getValue());
        }

        return url;
    }

    /**
     * 判断 url 是否包含任一给定的查询参数
     *
     * @param url             原始 url
     * @param paramKeyList    参数的 key 的列表
     * @return 包含任一参数时返回 true
     */
    public static boolean hasQueryParam(String url, List<String> paramKeyList) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (paramKeyList == null || paramKeyList.isEmpty()){
            return false;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        if (uri == null) {
            return false;
        }

        Set<String> paramKeySet = uri.getQueryParameterNames();
        if (paramKeySet == null || paramKeySet.isEmpty()){
            return false;
        }

        // Matching is exact and case-sensitive against the decoded parameter names, and returns on
        // the first key found.
        for (String key : paramKeyList ) {
            if (paramKeySet.contains(key)) {
                return true;
            }
        }

        return false;
    }
}
