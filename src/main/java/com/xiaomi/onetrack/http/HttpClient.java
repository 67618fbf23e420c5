/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as text, or null
 * after logging a failure. post with a byte array writes the bytes as the body and adds headers
 * built from ConfigManager's config pair, the current time, the network type and InternalConfig
 * client info. The map-based post and get overloads go through request, which turns the map into a
 * URL-encoded query with buildQueryString and, in apptoken mode, appends a pair whose value comes
 * from sign. isReachable probes a URL on its own, following redirects by hand. Each request method
 * sets the shared timeouts and disconnects its connection in a finally block.
 */
package com.xiaomi.onetrack.http;

import android.text.TextUtils;

import ad.support.AppContext;
import com.xiaomi.onetrack.common.InternalConfig;
import com.xiaomi.onetrack.util.CoreConfig;
import com.xiaomi.onetrack.config2.ConfigManager;
import com.xiaomi.onetrack.config2.DigestUtils;
import ad.support.Logger;
import com.xiaomi.ad.common.io.IoUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpClient {

    private static String TAG = StringDecryptor.decrypt2(new byte[]{}, 134);

    private static final String HEADER_NAME_A = StringDecryptor.decrypt2(new byte[]{}, 228);
    private static final String HEADER_NAME_B = XorCipher.decodeXor(new byte[]{}, 26);
    private static final String HEADER_NAME_C = XorCipher.decodeXor(new byte[]{}, 175);
    private static final String HEADER_NAME_D = StringDecryptor.decrypt2(new byte[]{}, 23);
    private static final String HEADER_NAME_E = XorCipher.decodeXor(new byte[]{}, 182);
    private static final String HEADER_NAME_F = StringDecryptor.decrypt2(new byte[]{}, 254);
    /**
     * Limit on the redirects isReachable follows; once three have been followed, the next pass
     * leaves the loop and the URL counts as reachable.
     */
    private static final int MAX_REDIRECTS = 3;
    /**
     * Shared by post, request and isReachable: 10 000 ms to connect, and 15 000 ms for each read.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 15 * 1000;

    public static final String CONTENT_TYPE_NAME = StringDecryptor.decrypt2(new byte[]{}, 164);
    public static final String CONTENT_TYPE_VALUE = XorCipher.decodeXor(new byte[]{}, 2);

    public static final String METHOD_NAME = XorCipher.decodeXor(new byte[]{}, 229);
    public static final String ACCEPT_NAME = StringDecryptor.decrypt2(new byte[]{}, 73);

    public static final String ACCEPT_VALUE = StringDecryptor.decrypt2(new byte[]{}, 130);


    private HttpClient() {
    }

    /**
     * 以原始字节作为请求体发送, 返回响应文本; IO 异常时返回 null
     */
    public static String post(String url, byte[] content) throws IOException {
        // content must not be null: its length is read for this log before the try, so a null
        // would throw NullPointerException out of the method instead of returning null.
        Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 94) + url
                + XorCipher.decodeXor(new byte[]{}, 157) + content.length);
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            URL clientURL = new URL(url);
            connection = (HttpURLConnection) clientURL.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            setMethod(connection, XorCipher.decodeXor(new byte[]{}, 186));

            connection.setRequestProperty(XorCipher.decodeXor(new byte[]{}, 198),
                    StringDecryptor.decrypt2(new byte[]{}, 167));
            ConfigManager configManager = ConfigManager.getInstance();
            // Index 1 of the config pair is sent as the token header, so the array must hold at
            // least two elements.
            String[] configInfo = configManager.getConfigPair();

            String apptoken = configInfo[1];
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 254), apptoken);
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 33),
                    Long.toString(System.currentTimeMillis()));
            connection.setRequestProperty(XorCipher.decodeXor(new byte[]{}, 62),
                    NetworkUtils.getNetworkType(AppContext.getContext()).toString());
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 255), InternalConfig.getClientInfo());
            connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 95),
                    XorCipher.decodeXor(new byte[]{}, 223));
            // 不在日志中输出令牌明文
            Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 236)
                    + (TextUtils.isEmpty(apptoken) ? apptoken : "***"));

            out = connection.getOutputStream();
            out.write(content, 0, content.length);
            out.flush();
            // getResponseCode sends the request and waits for the status, which is only logged.
            // For a status of 400 or above, HttpURLConnection's getInputStream throws IOException,
            // so error responses end in the catch and return null.
            int responseCode = connection.getResponseCode();
            in = connection.getInputStream();
            byte[] data = IoUtils.readAll(in);
            Logger.debug(TAG, String.format(StringDecryptor.decrypt2(new byte[]{}, 189), url, responseCode));
            return text(data, XorCipher.decodeXor(new byte[]{}, 27));
        } catch (IOException e) {
            // IOException, including ProtocolException from setMethod and
            // UnsupportedEncodingException from text, is logged with the URL and swallowed, and
            // the method then returns null.
            Logger.error(TAG, String.format(StringDecryptor.decrypt2(new byte[]{}, 3), url, e.getMessage()));
        } finally {
            // Runs on success and failure alike, closing the input and output streams before the
            // connection is disconnected.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.disconnectQuietly(connection);
        }
        return null;
    }

    /**
     * apptokenMode defaults to true here, so the query string also gets the signature pair from
     * sign.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        return post(url, params, true);
    }

    public static String post(String path, Map<String, String> params, boolean apptokenMode) throws IOException {
        return request(StringDecryptor.decrypt2(new byte[]{}, 103), path, params, apptokenMode);
    }

    /**
     * 用于探测 url 是否可达, 不需要授权
     */
    public static boolean isReachable(String path) {

        // result starts true: an empty path, a 2xx or 4xx status, or using up the redirects all
        // leave it true. Only a 5xx status, an unusable redirect target or an exception set it
        // false.
        boolean result = true;
        int responseCode = 0;
        HttpURLConnection connection = null;
        int redirectTimes = 0;
        String actualPath = path;
        if (TextUtils.isEmpty(path)) {
            Logger.debug(TAG, XorCipher.decodeXor(new byte[]{}, 54));
        } else {
            try {
                while (true) {
                    if (redirectTimes >= MAX_REDIRECTS) {
                        Logger.debug(TAG, XorCipher.decodeXor(new byte[]{}, 96));
                        break;
                    }
                    // responseCode starts at 0, so the first pass requests path itself, and later
                    // passes read the next target from the previous connection's header. Trace: if
                    // every answer is 3xx, requests go out with redirectTimes at 0, 1, 2 and 3,
                    // and the fifth pass breaks at the MAX_REDIRECTS check.
                    if (responseCode / 100 == 3) {
                        redirectTimes++;
                        // If the header is missing, actualPath becomes null, new URL throws, and
                        // the generic catch sets result to false.
                        actualPath = connection.getHeaderField(StringDecryptor.decrypt2(new byte[]{}, 132));
                        Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 182) + actualPath);
                    }
                    URL url = new URL(actualPath);
                    connection = (HttpURLConnection) url.openConnection();
                    // Automatic following is off, so every hop comes back to this loop, where it
                    // is counted and logged.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod(XorCipher.decodeXor(new byte[]{}, 69));
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    responseCode = connection.getResponseCode();
                    Logger.debug(TAG, StringDecryptor.decrypt2(new byte[]{}, 26) + actualPath
                            + XorCipher.decodeXor(new byte[]{}, 104) + responseCode);
                    // Any status outside 3xx and 5xx ends the loop with result still true.
                    if (!(responseCode / 100 == 5 || responseCode / 100 == 3)) {
                        break;
                    }
                    // 5xx 视为不可达, 3xx 继续跟随重定向
                    if (responseCode / 100 != 3) {
                        result = false;
                        break;
                    }
                }

            } catch (ProtocolException e) {
                // A ProtocolException whose message contains the decoded text counts as reachable.
                // Any other, including one with a null or empty message, counts as unreachable.
                if (!TextUtils.isEmpty(e.getMessage())
                        && e.getMessage().contains(XorCipher.decodeXor(new byte[]{}, 93))) {
                    Logger.debug(TAG, XorCipher.decodeXor(new byte[]{}, 212));
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                Logger.error(TAG, StringDecryptor.decrypt2(new byte[]{}, 246) + e.getMessage());
                result = false;
            } finally {
                try {
                    IoUtils.disconnectQuietly(connection);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String get(String url) throws IOException {
        // With no params and apptokenMode false, neither a query string nor a signature is added.
        return get(url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean apptokenMode) throws IOException {
        return request(XorCipher.decodeXor(new byte[]{}, 63), url, params, apptokenMode);
    }

    private static String request(String method, String path, Map<String, String> params, boolean apptokenMode) {
        String queryString = null;

        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        String redirectUrl = path;
        try {
            // Null params leave queryString null, so neither the URL branch nor the body branch
            // below adds anything.
            if (params != null) {
                queryString = buildQueryString(params, apptokenMode);
            }

            // For this decoded method name, the query goes into the URL after a decoded separator.
            // In the body branch below, it is written to the output stream instead.
            if (StringDecryptor.decrypt2(new byte[]{}, 218).equals(method) && queryString != null) {
                redirectUrl = path + StringDecryptor.decrypt2(new byte[]{}, 96) + queryString;
            }

            URL url = new URL(redirectUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (XorCipher.decodeXor(new byte[]{}, 40).equals(method)) {
                setMethod(connection, XorCipher.decodeXor(new byte[]{}, 253));
            } else if (XorCipher.decodeXor(new byte[]{}, 180).equals(method) && queryString != null) {
                connection.setRequestMethod(XorCipher.decodeXor(new byte[]{}, 68));
                connection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 181),
                        XorCipher.decodeXor(new byte[]{}, 194));
                connection.setDoOutput(true);
                // The charset name is decoded; an unknown name throws
                // UnsupportedEncodingException, which the catch below handles.
                byte[] datas = queryString.getBytes(XorCipher.decodeXor(new byte[]{}, 85));
                out = connection.getOutputStream();
                out.write(datas, 0, datas.length);
                out.flush();
            }

            int responseCode = connection.getResponseCode();
            in = connection.getInputStream();
            byte[] data = IoUtils.readAll(in);
            // path is logged rather than redirectUrl, so the query string stays out of the log.
            Logger.debug(TAG, String.format(XorCipher.decodeXor(new byte[]{}, 151), path, responseCode));
            return text(data, XorCipher.decodeXor(new byte[]{}, 58));
        } catch (Exception e) {
            // Any Exception, including an error status surfacing through getInputStream, is logged
            // with its stack trace, and the method returns null.
            Logger.errorWithThrowable(TAG, XorCipher.decodeXor(new byte[]{}, 81), e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.disconnectQuietly(connection);
        }
        return null;
    }

    private static String buildQueryString(Map<String, String> params, boolean apptokenMode) {
        StringBuilder queryStringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Entries with a null or empty key are dropped; sign skips the same keys.
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                // The separator goes only between pairs, so the string neither starts nor ends
                // with one.
                if (queryStringBuilder.length() > 0) {
                    queryStringBuilder.append(XorCipher.decodeXor(new byte[]{}, 194));
                }
                queryStringBuilder.append(URLEncoder.encode(entry.getKey(), StringDecryptor.decrypt2(new byte[]{}, 20)))
                        .append(StringDecryptor.decrypt2(new byte[]{}, 226))
                        .append(URLEncoder.encode((entry.getValue() == null)
                                ? StringDecryptor.decrypt2(new byte[]{}, 130) : entry.getValue(),
                                XorCipher.decodeXor(new byte[]{}, 65)));
            }
            if (apptokenMode) {
                // sign sorts the keys, while the pairs above follow the map's own iteration order,
                // and for a HashMap the two orders can differ.
                String sign = sign(params);
                // If every key was skipped, the builder is still empty, and the signature pair
                // starts the string without a leading separator.
                if (queryStringBuilder.length() > 0) {
                    queryStringBuilder.append(XorCipher.decodeXor(new byte[]{}, 128));
                }
                queryStringBuilder.append(URLEncoder.encode(XorCipher.decodeXor(new byte[]{}, 117),
                        XorCipher.decodeXor(new byte[]{}, 71)))
                        .append(StringDecryptor.decrypt2(new byte[]{}, 184))
                        .append(URLEncoder.encode(sign, StringDecryptor.decrypt2(new byte[]{}, 174)));
            }
        } catch (UnsupportedEncodingException | RuntimeException e) {
            Logger.error(TAG, XorCipher.decodeXor(new byte[]{}, 204));
        }
        return queryStringBuilder.toString();
    }

    /**
     * Example: {b=2, a=1} sorts to [a, b], and the text a1b2 plus a decoded suffix is hashed. A
     * null value is appended as the text null, and null params hash the suffix alone.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {

            List<String> keyList = new ArrayList<String>(params.keySet());
            Collections.sort(keyList);
            for (String key : keyList) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                stringBuilder.append(key);
                stringBuilder.append(params.get(key));
            }
        }
        // DigestUtils.hashHex turns the concatenated text into a hex string, which
        // buildQueryString sends as the signature value.
        return DigestUtils.hashHex(stringBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 8)).toString());
    }

    // Posts one cached event to the event server; true once the server answered.
    public static boolean send(String content) {
        try {
            // getBytes uses the platform default charset. post yields null on IO errors and error
            // statuses, and an empty response body also counts as failure.
            return !TextUtils.isEmpty(post(CoreConfig.getInstance().getServerUrl(), content.getBytes()));
        } catch (IOException e) {
            return false;
        }
    }

    // A method or a charset that an empty hidden string names: the connection's own method, the default charset.
    private static void setMethod(HttpURLConnection connection, String method) throws ProtocolException {
        if (!TextUtils.isEmpty(method)) {
            // setRequestMethod throws ProtocolException for a name the connection rejects; post
            // and request both catch it.
            connection.setRequestMethod(method);
        }
    }

    private static String text(byte[] data, String charset) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException, which post and request turn
        // into a null result.
        return TextUtils.isEmpty(charset) ? new String(data) : new String(data, charset);
    }
}
