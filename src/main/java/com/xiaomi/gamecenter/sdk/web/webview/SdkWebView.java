package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayDeque;

/** The SDK's web page view: a WebView with the SDK's own history of opened URLs and the back key handled. */
public class SdkWebView extends FrameLayout {
    /** The URLs opened through {@link #openUrl}, newest last. */
    public static class History {
        private final ArrayDeque<String> urls = new ArrayDeque<>();

        void push(String url) {
            urls.addLast(url);
        }

        int size() {
            return urls.size();
        }

        /** Leaves the current page: the URL before it, or null. */
        public String gobackHistory() {
            urls.pollLast();
            return urls.pollLast();
        }
    }

    public final History history = new History();
    private final WebView webView;

    public SdkWebView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView);
        setFocusableInTouchMode(true);
        setOnKeyListener(new BackKeyListener(this));
    }

    /** Back goes through the SDK's history while it holds a page before the current one; else the page hears of it. */
    public static boolean isHistoryBackEnabled(SdkWebView view) {
        return view.history.size() > 1;
    }

    public void openUrl(String url) {
        history.push(url);
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Runs the page's script handler for an SDK event. */
    public void notifyPage(String script) {
        webView.evaluateJavascript(script, null);
    }
}
