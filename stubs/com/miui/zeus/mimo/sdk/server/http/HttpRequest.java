// Stand-in for the ad SDK's HTTP request description, as the project's HttpClient reads it: url, method, headers and
// form fields (lists of the project's StringPair).
package com.miui.zeus.mimo.sdk.server.http;

import java.util.ArrayList;
import java.util.List;

import app.ad.request.StringPair;

public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final Method method = Method.GET;
    private final List<StringPair> headers = new ArrayList<>();
    private final List<StringPair> params = new ArrayList<>();

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest a(String url) {
        return new HttpRequest(url);
    }

    public String a() {
        return url;
    }

    public List<StringPair> b() {
        return headers;
    }

    public Method d() {
        return method;
    }

    public List<StringPair> f() {
        return params;
    }
}
