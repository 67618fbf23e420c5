/*
 * Gives callers simple text, JSON and GET requests over the shared HttpClientManager singleton.
 * The text and JSON posts both go through post, which logs and hands the body to postBody. GETs go
 * through getSyncWithParams. These calls run on the caller's thread. postAsync instead runs
 * postText on the TaskExecutor's cached pool and sends the result back on the main thread.
 */
package app.http;

import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import app.task.TaskExecutor;

import ad.support.ThreadUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class HttpApi {
    public final void initClient() {
        HttpClientManager.getInstance();
    }

    public HttpApi() {
        new HttpConfig();
        // Touching the singleton here builds the OkHttpClient when HttpApi is constructed rather
        // than on the first request.
        initClient();
    }

    public final HttpResponse post(String url, RequestBody requestBody) {
        // Logs the target URL and the request body's string form at info level before sending.
        Log.i(StringDecryptor.decrypt2(new byte[]{ }, 88), StringDecryptor.decrypt2(new byte[]{ }, 14) + url + XorCipher.decodeXor(new byte[]{}, 124) + requestBody.toString());
        HttpClientManager client = HttpClientManager.getInstance();
        return client.postBody(url, requestBody);
    }

    public HttpResponse postText(String url, String reqBody) {
        // postText and postJson differ only in the media type parsed for the body; both send
        // synchronously through post.
        return post(url, RequestBody.create(MediaType.parse(StringDecryptor.decrypt2(new byte[]{ }, 86)), reqBody));
    }

    public HttpResponse postJson(String url, String reqBody) {
        return post(url, RequestBody.create(MediaType.parse(XorCipher.decodeXor(new byte[]{}, 113)), reqBody));
    }

    public HttpResponse get(String url) {
        return getWithParams(url, null);
    }

    /**
     * Any exception, including a malformed URL thrown while the request is built, is caught and
     * replaced by a new default HttpResponse, so callers must check the response fields rather
     * than catch.
     */
    public HttpResponse getWithParams(String url, Map<String, String> params) {
        HttpResponse response;
        try {
            HttpClientManager manager = HttpClientManager.getInstance();
            response = manager.getSyncWithParams(url, params);
        } catch (Exception e) {
            response = new HttpResponse();
        }
        return response;
    }

    /**
     * Goes through post, a zero-delay executeDelayed on the cached pool, then hands the response
     * to ThreadUtils.runOnMainThread; a null callback still sends the request and just drops the
     * result.
     */
    public void postAsync(final String url, final String postText, final ResultCallback callback) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = postText(url, postText);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onResult(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * HttpApi.postAsync calls this on the main thread, while HttpClientManager.requestAsync calls
     * it on OkHttp's callback thread.
     */
    public interface ResultCallback {
        public void onResult(HttpResponse response);
    }
}
