/*
 * Sends ad requests over HttpURLConnection and wraps each reply in an AdHttpResponse. execute
 * passes the fixed timeout to executeWithRedirects, which uses openConnection to set headers,
 * timeouts and method, write a form body through writeBody for POST, and connect; a 301 or 302
 * reply is followed once to an address read from a response header. Only a 200 reply carries a
 * body stream, wrapped for gzip when its content encoding matches; other codes give a bodiless
 * response and any exception gives null. A static initializer run at class load replaces the
 * process-wide default HTTPS socket factory with a wrapper that passes each new socket through
 * configureSocket.
 */
package app.ad.request;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ad.support.Logger;
import ad.support.TimeUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.xiaomi.ad.common.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient implements HttpExecutor {

    /**
     * Used by execute as both the connect and the read timeout, which HttpURLConnection reads in
     * milliseconds.
     */
    public final static int timeout = 3 * TimeUtils.SECOND;


    /**
     * Headers, timeouts and method are all set before writeBody, because getOutputStream there
     * already connects and the method cannot be changed afterwards; once the body is written, the
     * connect call below has no further effect.
     */
    public final HttpURLConnection openConnection(String address, HttpRequest requestInfo, int timeout) throws Exception {
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        List<StringPair> headers = requestInfo.b();
        if (headers != null) {
            for (StringPair header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // A GET request gets one method string and any other kind gets the other; setRequestMethod
        // skips an empty one.
        setRequestMethod(connection,
                (requestInfo.d() == HttpRequest.Method.GET ? XorCipher.decodeXor(new byte[]{}, 34) : StringDecryptor.decrypt2(new byte[]{}, 47))
        );
        if (requestInfo.d() == HttpRequest.Method.POST) {
            writeBody(connection, requestInfo);
        }
        connection.connect();

        return connection;
    }


    @Override
    public AdHttpResponse execute(HttpRequest requestInfo) {

        return executeWithRedirects(requestInfo, timeout);


    }

    /**
     * 处理网络请求
     *
     * @param requestInfo
     * @param timeout
     */
    public AdHttpResponse executeWithRedirects(HttpRequest requestInfo, int timeout) {
        // Any exception from opening, redirecting or reading headers falls to the catch below, so
        // callers get null instead of an exception.
        try {
            HttpURLConnection connection = openConnection(requestInfo.a(), requestInfo, timeout);
            int responseCode = connection.getResponseCode(); // 处理301跳转
            String responseMsg = connection.getResponseMessage();
            // Only one hop is followed: a second 301 or 302 is not followed and, not being 200,
            // returns as a bodiless response. The first connection is disconnected before the
            // second opens.
            if (responseCode ==/*MOVED_PERM*/301 || responseCode == /*MOVED_TMP*/302) {
                String location = connection.getHeaderField(StringDecryptor.decrypt2(new byte[]{}, 132));
                connection.disconnect();
                Logger.info(XorCipher.decodeXor(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 18) + responseCode + StringDecryptor.decrypt2(new byte[]{}, 140) + responseMsg + StringDecryptor.decrypt2(new byte[]{}, 175) + location + StringDecryptor.decrypt2(new byte[]{}, 2));

                // The same request, with its headers, method and body, is sent again to the new
                // address.
                connection = openConnection(location, requestInfo, timeout);
                responseCode = connection.getResponseCode();
                responseMsg = connection.getResponseMessage();
            }
            Logger.info(TextUtils.isEmpty(responseMsg) ? XorCipher.decodeXor(new byte[]{}, 198) : StringDecryptor.decrypt2(new byte[]{}, 146),
                    TextUtils.isEmpty(responseMsg) ? XorCipher.decodeXor(new byte[]{}, 142) + responseCode : XorCipher.decodeXor(new byte[]{}, 177) + responseCode + StringDecryptor.decrypt2(new byte[]{}, 186) + responseMsg
            );
            // Non-200 codes return with content length 0 and a null stream.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new AdHttpResponse(responseCode, responseMsg, 0, null);
            }
            InputStream inputStream = connection.getInputStream();

            // getContentEncoding is null when the header is absent, so this check guards the
            // toLowerCase call.
            if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                String encoding = connection.getContentEncoding().toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(encoding) && encoding.indexOf(StringDecryptor.decrypt2(new byte[]{}, 140)) >= 0) {
                    // When the lower-cased encoding contains the marker string, reads go through a
                    // GZIPInputStream and the caller receives decompressed bytes.
                    inputStream = new GZIPInputStream(connection.getInputStream());
                }
            }
            // getContentLength is -1 when the server sends no length; the connection is not
            // disconnected on this path, so the caller owns the returned stream.
            return new AdHttpResponse(responseCode, responseMsg, connection.getContentLength(), inputStream);

        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 148), StringDecryptor.decrypt2(new byte[]{}, 47), e);
        }
        return null;

    }


    // A method named by an empty string leaves the connection's own (GET, or POST once a body is written).
    static void setRequestMethod(HttpURLConnection connection, String method) throws ProtocolException {
        if (!TextUtils.isEmpty(method)) {
            connection.setRequestMethod(method);
        }
    }

    /**
     * Builds a form body from the request's pairs, skipping a null pair or one with an empty key
     * or value, URL-encoding each key and value with a separator between them and a terminator
     * after. setDoOutput is set even when the list is null or empty and nothing is written.
     */
    public final void writeBody(HttpURLConnection urlConnection, HttpRequest requestInfo) {
        OutputStreamWriter writer = null;
        try {
            urlConnection.setDoOutput(true);
            List<StringPair> pairs = requestInfo.f();
            if (pairs == null || pairs.size() <= 0) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            StringPair pair = null;
            for (int i = 0; i < pairs.size(); i++) {
                pair = pairs.get(i);
                if (pair != null && !TextUtils.isEmpty(pair.getKey()) && !TextUtils.isEmpty(pair.getValue())) {
                    builder.append(URLEncoder.encode(pair.getKey(), XorCipher.decodeXor(new byte[]{}, 168)));
                    builder.append(XorCipher.decodeXor(new byte[]{}, 163));
                    builder.append(URLEncoder.encode(pair.getValue(), XorCipher.decodeXor(new byte[]{}, 204)));
                    builder.append(StringDecryptor.decrypt2(new byte[]{}, 15));
                }
            }
            // Drops the single trailing terminator: two kept pairs become key, separator, value,
            // terminator, key, separator, value. If every pair was skipped the builder stays empty
            // and an empty body is written.
            if (builder.length() > 0) {
                builder = builder.deleteCharAt(builder.length() - 1);
            }

            writer = new OutputStreamWriter(urlConnection.getOutputStream());
            writer.write(builder.toString());
            writer.flush();
        } catch (Exception e) {
        } finally {
            // On the early return writer is still null when it reaches closeQuietly.
            IoUtils.closeQuietly(writer);
        }

    }


    static {
        try {
            // Applies to every HttpsURLConnection created afterwards in the process, not only
            // those opened here.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                public SSLSocketFactory delegate;
                {
                    // Runs as the anonymous factory's instance initializer; its checked exceptions
                    // surface at the creation expression, hence the catch blocks below, and if one
                    // is thrown the default factory stays unchanged.
                    SSLContext context = SSLContext.getInstance(StringDecryptor.decrypt2(new byte[]{}, 176));
                    context.init(null, null, null);
                    delegate = context.getSocketFactory();
                }

                // Returns null unchanged and alters only SSLSocket instances; each createSocket
                // overload below ignores its result since it is the same socket.
                public final Socket configureSocket(Socket socket) {
                    if (socket == null) return socket;
                    if (socket instanceof SSLSocket) {
                        ((SSLSocket) socket).setEnabledProtocols(new String[]{
                        });
                    }
                    return socket;
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                    Socket socket = delegate.createSocket(host, port);
                    configureSocket(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {

                    Socket socket = delegate.createSocket(host, port, localHost, localPort);
                    configureSocket(socket);
                    return socket;

                }

                @Override
                public Socket createSocket(InetAddress address, int port) throws IOException {
                    Socket socket = delegate.createSocket(address, port);
                    configureSocket(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {

                    Socket socket = delegate.createSocket(address, port, localAddress, localPort);
                    configureSocket(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                    Socket socket = delegate.createSocket(s, host, port, autoClose);
                    configureSocket(socket);
                    return socket;
                }

                @Override
                public String[] getDefaultCipherSuites() {

                    return delegate.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return delegate.getSupportedCipherSuites();
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
