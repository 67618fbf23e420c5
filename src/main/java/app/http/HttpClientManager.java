package app.http;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import app.util.Logs;

import iI11iiIi.II;
import iI11iiIi.i11Ii11_2;
import iI11iiIi.i1iii1ii;
import iI11iiIi.iI1I11I1_2;
import iI11iiIi.ii11ii1i;
import iI11iiIi.ii1IIi1i;
import iI11iiIi.ii1iIi11;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientManager {
    public II client;
    public HttpConfig config;

    public static int errorCode = -1;

    public static String TAG = "HttpClientManager";
    public static String getTag() {
        return TAG;
    }

    public HttpClientManager() {
        try {
            this.config = new HttpConfig();

            II.i1IIii1i_2 builder = new II.i1IIii1i_2();
            builder.i1IIii1i((long) config.connectTimeout, TimeUnit.SECONDS);
            builder.iI1iI1II((long) config.readTimeout, TimeUnit.SECONDS);
            builder.iI11iiIi((long) config.writeTimeout, TimeUnit.SECONDS);
            builder.iIIiI1Ii(Proxy.NO_PROXY);
            this.client = builder.I11111();
        } catch (Exception e) {

        }
    }

    public static ReentrantLock lock = new ReentrantLock();
    public static HttpClientManager instance = null;
    public static HttpClientManager getInstance() {

        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }


    public void requestAsync(String urlString, Map<String, String> params, final HttpApi.ResultCallback callback, String tag) {
        try {
            String url = buildUrl(urlString, params);

            ii1iIi11.i1IIii1i_2 requestBuilder = new ii1iIi11.i1IIii1i_2();
            requestBuilder.i1iIi1I(url);
            requestBuilder.i111iii(tag);
            requestBuilder.iI1iI1II();
            ii1iIi11 request = requestBuilder.iIIiI1Ii();

            final HttpResponse response = new HttpResponse();
            iI1I11I1_2 call = client.i1I11i(request);
            call.I11111(new i11Ii11_2() {
                @Override
                public void i1IIii1i(iI1I11I1_2 call, IOException e) {
                    Logs.logTrace(getTag(), XorCipher.decodeXor(new byte[]{}, 97) + e.toString());
                    if (null != callback) {
                        response.setCode(errorCode);
                        response.setMessage(e.getMessage());
                        callback.onResult(response);
                    }
                }

                @Override
                public void I11111(iI1I11I1_2 call, ii1IIi1i ar) throws IOException {
                    Logs.logTrace(getTag(), StringDecryptor.decrypt2(new byte[]{ }, 124) + ar.toString());
                    if (null != callback) {
                        response.setCode(ar.iIIII1I());
                        response.setMessage(ar.i11IiiII());
                        response.setBody(ar.i1IiiiiI().iII1111());
                        callback.onResult(response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            }
            builder.append(StringDecryptor.decrypt2(new byte[]{ }, 47));
            builder.append(entry.getKey());
            builder.append(StringDecryptor.decrypt2(new byte[]{ }, 76));
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    public HttpResponse postBytes(String url, byte[] data) {
        i1iii1ii mediaType = i1iii1ii.I1111(XorCipher.decodeXor(new byte[]{}, 74));
        ii11ii1i requestBody = ii11ii1i.iIIiIII1(mediaType, data);
        return postBody(url, requestBody);
    }

    public HttpResponse postString(String url, String data) {
        i1iii1ii mediaType = i1iii1ii.I1111(XorCipher.decodeXor(new byte[]{}, 238));
        ii11ii1i requestBody = ii11ii1i.I1111(mediaType, data);
        return postBody(url, requestBody);
    }

    public HttpResponse postBody(String url, ii11ii1i requestBody) {
        Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{ }, 104) + url + XorCipher.decodeXor(new byte[]{}, 253) + requestBody.toString());

        ii1iIi11.i1IIii1i_2 requestBuilder = new ii1iIi11.i1IIii1i_2();
        requestBuilder.i1iIi1I(url);
        requestBuilder.i1I1II11(requestBody);
        ii1iIi11 request = requestBuilder.iIIiI1Ii();

        HttpResponse response = new HttpResponse();
        try {
            iI1I11I1_2 call = client.i1I11i(request);
            ii1IIi1i ar = call.I1111();
            response.setCode(ar.iIIII1I());
            response.setMessage(ar.i11IiiII());
            response.setBody(ar.i1IiiiiI().iII1111());
        } catch (Exception e) {
            Logs.logMessage(TAG, e.getMessage());
        }
        return response;
    }

    public HttpResponse putBytes(String url, byte[] data) {
        i1iii1ii mediaType = i1iii1ii.I1111(StringDecryptor.decrypt2(new byte[]{ }, 33));
        ii11ii1i requestBody = ii11ii1i.iIIiIII1(mediaType, data);
        return putBody(url, requestBody);
    }

    public HttpResponse putBody(String url, ii11ii1i requestBody) {
        Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{ }, 99) + url + XorCipher.decodeXor(new byte[]{}, 57) + requestBody.toString());

        ii1iIi11.i1IIii1i_2 requestBuilder = new ii1iIi11.i1IIii1i_2();
        requestBuilder.i1iIi1I(url);
        requestBuilder.i1I1II11(requestBody);
        ii1iIi11 request = requestBuilder.iIIiI1Ii();

        HttpResponse response = new HttpResponse();
        try {
            iI1I11I1_2 call = client.i1I11i(request);
            ii1IIi1i ar = call.I1111();
            response.setCode(ar.iIIII1I());
            response.setMessage(ar.i11IiiII());
            response.setBodyBytes(ar.i1IiiiiI().iIii1111());
        } catch (Exception e) {
            Logs.logMessage(TAG, e.getMessage());
        }
        return response;
    }

    public HttpResponse get(String url) {
        return getSyncWithParams(url, null);
    }

    public HttpResponse getSyncWithParams(String urlString, Map<String, String> params) {
        String url = buildUrl(urlString, params);

        ii1iIi11.i1IIii1i_2 requestBuilder = new ii1iIi11.i1IIii1i_2();
        requestBuilder.i1iIi1I(url);
        requestBuilder.iI1iI1II();
        ii1iIi11 request = requestBuilder.iIIiI1Ii();

        HttpResponse response = new HttpResponse();
        try {
            iI1I11I1_2 call = client.i1I11i(request);
            ii1IIi1i ar = call.I1111();
            response.setCode(ar.iIIII1I());
            response.setMessage(ar.i11IiiII());
            response.setBody(ar.i1IiiiiI().iII1111());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
