// Stand-in for the ad SDK's landing page screen: shows the page given as the intent's data, or else the first
// string extra that is a web address, in a WebView.
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = pageUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private String pageUrl() {
        if (getIntent().getData() != null) {
            return getIntent().getDataString();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && URLUtil.isNetworkUrl((String) value)) {
                    return (String) value;
                }
            }
        }
        return null;
    }
}
