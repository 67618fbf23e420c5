/*
 * Holds one process-wide OkHttpClient, built lazily by getInstance under a static lock, with
 * connect, read and write timeouts taken from a fresh HttpConfig and proxies turned off. Each
 * request method builds an OkHttp Request and copies the reply's status code, message and body
 * into an HttpResponse. The synchronous get, post and put calls block the caller and still return
 * that object after a failure. requestAsync enqueues the call and reports through
 * HttpApi.ResultCallback. GET URLs are assembled by buildUrl from a base and a parameter map.
 */
package app.http;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import app.util.Logs;

import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Request;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientManager {
    /**
     * Stays null if the builder throws in the constructor; each request then ends up in its catch
     * branch when it calls newCall.
     */
    public OkHttpClient client;
    public HttpConfig config;

    /**
     * Code that requestAsync puts in the HttpResponse when the call fails without any reply.
     */
    public static int errorCode = -1;

    public static String TAG = "HttpClientManager";
    public static String getTag() {
        return TAG;
    }

    public HttpClientManager() {
        try {
            this.config = new HttpConfig();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // With HttpConfig defaults each of the three timeouts is 60 seconds.
            builder.connectTimeout((long) config.connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout((long) config.readTimeout, TimeUnit.SECONDS);
            builder.writeTimeout((long) config.writeTimeout, TimeUnit.SECONDS);
            // Proxy.NO_PROXY makes OkHttp connect directly, ignoring system proxy settings.
            builder.proxy(Proxy.NO_PROXY);
            this.client = builder.build();
        } catch (Exception e) {

        }
    }

    public static ReentrantLock lock = new ReentrantLock();
    public static HttpClientManager instance = null;
    public static HttpClientManager getInstance() {

        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each building a client.
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }


    /**
     * The tag is attached to the Request, where request().tag() returns it. The HttpResponse is
     * created before enqueue and filled in whichever OkHttp callback fires.
     */
    public void requestAsync(String urlString, Map<String, String> params, final HttpApi.ResultCallback callback, String tag) {
        try {
            String url = buildUrl(urlString, params);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.tag(tag);
            requestBuilder.get();
            Request request = requestBuilder.build();

            final HttpResponse response = new HttpResponse();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logs.logTrace(getTag(), XorCipher.decodeXor(new byte[]{}, 97) + e.toString());
                    if (null != callback) {
                        // With no reply to copy from, the response carries errorCode (-1) and the
                        // exception's message.
                        response.setCode(errorCode);
                        response.setMessage(e.getMessage());
                        callback.onResult(response);
                    }
                }

                @Override
                public void onResponse(Call call, Response ar) throws IOException {
                    Logs.logTrace(getTag(), StringDecryptor.decrypt2(new byte[]{ }, 124) + ar.toString());
                    if (null != callback) {
                        response.setCode(ar.code());
                        response.setMessage(ar.message());
                        // Reads the whole reply into memory on OkHttp's callback thread, and only
                        // when a callback was given.
                        response.setBody(ar.body().string());
                        callback.onResult(response);
                    }
                }
            });
        } catch (Exception e) {
            // A malformed URL makes the Request builder throw here, so the stack trace is printed
            // and no callback is made.
            e.printStackTrace();
        }
    }

    /**
     * A null map returns url unchanged, and an empty map yields the same text. For two entries,
     * the first uses the first-entry separators only if url lacks the checked marker, and the
     * second always uses the later-entry separators. Keys and values are appended unencoded, in
     * the map's iteration order.
     */
    public final String buildUrl(String url, Map<String, String> params) {
        if (null == params) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst && !url.contains(XorCipher.decodeXor(new byte[]{}, 135))) {
                builder.append(StringDecryptor.decrypt2(new byte[]{ }, 249));
                builder.append(entry.getKey());
                builder.append(XorCipher.decodeXor(new byte[]{}, 219));
                builder.append(entry.getValue());
                isFirst = false;
                continue;
            }
            builder.append(StringDecryptor.decrypt2(new byte[]{ }, 47));
            builder.append(entry.getKey());
            builder.append(StringDecryptor.decrypt2(new byte[]{ }, 76));
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * postBytes and postString differ only in the body type and its parsed media type; both go
     * through postBody.
     */
    public HttpResponse postBytes(String url, byte[] data) {
        MediaType mediaType = MediaType.parse(XorCipher.decodeXor(new byte[]{}, 74));
        RequestBody requestBody = RequestBody.create(mediaType, data);
        return postBody(url, requestBody);
    }

    public HttpResponse postString(String url, String data) {
        MediaType mediaType = MediaType.parse(XorCipher.decodeXor(new byte[]{}, 238));
        RequestBody requestBody = RequestBody.create(mediaType, data);
        return postBody(url, requestBody);
    }

    /**
     * call.execute blocks the calling thread, so this must not run on Android's main thread. On an
     * exception the message is logged and the response keeps only the fields set before the
     * failure.
     */
    public HttpResponse postBody(String url, RequestBody requestBody) {
        Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{ }, 104) + url + XorCipher.decodeXor(new byte[]{}, 253) + requestBody.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        HttpResponse response = new HttpResponse();
        try {
            Call call = client.newCall(request);
            Response ar = call.execute();
            response.setCode(ar.code());
            response.setMessage(ar.message());
            response.setBody(ar.body().string());
        } catch (Exception e) {
            Logs.logMessage(TAG, e.getMessage());
        }
        return response;
    }

    public HttpResponse putBytes(String url, byte[] data) {
        MediaType mediaType = MediaType.parse(StringDecryptor.decrypt2(new byte[]{ }, 33));
        RequestBody requestBody = RequestBody.create(mediaType, data);
        return putBody(url, requestBody);
    }

    /**
     * Same flow as postBody but with PUT, and the reply body is kept as raw bytes through
     * setBodyBytes instead of a string.
     */
    public HttpResponse putBody(String url, RequestBody requestBody) {
        Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{ }, 99) + url + XorCipher.decodeXor(new byte[]{}, 57) + requestBody.toString());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.put(requestBody);
        Request request = requestBuilder.build();

        HttpResponse response = new HttpResponse();
        try {
            Call call = client.newCall(request);
            Response ar = call.execute();
            response.setCode(ar.code());
            response.setMessage(ar.message());
            response.setBodyBytes(ar.body().bytes());
        } catch (Exception e) {
            Logs.logMessage(TAG, e.getMessage());
        }
        return response;
    }

    public HttpResponse get(String url) {
        return getSyncWithParams(url, null);
    }

    /**
     * Unlike postBody, buildUrl and the Request builder run outside the try, so a bad URL throws
     * to the caller, where HttpApi.getWithParams catches it. Failures inside execute are only
     * printed.
     */
    public HttpResponse getSyncWithParams(String urlString, Map<String, String> params) {
        String url = buildUrl(urlString, params);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();

        HttpResponse response = new HttpResponse();
        try {
            Call call = client.newCall(request);
            Response ar = call.execute();
            response.setCode(ar.code());
            response.setMessage(ar.message());
            response.setBody(ar.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
