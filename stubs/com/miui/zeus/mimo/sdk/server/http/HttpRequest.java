// Stand-in for the ad SDK's HTTP request description, as the project's HttpClient reads it: url, method, headers and
// form fields (lists of the project's StringPair), as the ad request (AdRequest, AdLoadRequest) builds it.
package com.miui.zeus.mimo.sdk.server.http;

import java.util.ArrayList;
import java.util.List;

import app.ad.request.StringPair;

public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private final String url;
    private Method method = Method.GET;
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

    public HttpRequest a(Method method) {
        this.method = method;
        return this;
    }

    // Adds a header.
    public HttpRequest b(String name, String value) {
        headers.add(new StringPair(name, value));
        return this;
    }

    // Adds a form field.
    public HttpRequest a(String name, String value) {
        params.add(new StringPair(name, value));
        return this;
    }

    public String c() {
        return method.name();
    }

    public String e() {
        return url;
    }

    @Override
    public String toString() {
        return method + " " + url + " headers=" + headers.size() + " fields=" + params.size();
    }
}
