/*
 * Hosts a transparent, scroll-bar-free WebView that fills this frame and renders the HTML passed
 * to loadHtmlContent. The constructor builds the WebView at once, with JavaScript on and file
 * access off. Each load removes three named JavaScript interfaces and then registers a new
 * JavascriptBridge built from the current adListener. For that reason,
 * setTemplateUIControllerAdListener must be called before loading.
 */
package app.template.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import ad.template.presenter.JavascriptBridge;
import ad.template.presenter.TemplateAdView;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class WebContentView extends EventRecordFrameLayout {

    public WebView webView;
    public TemplateAdView.ActionCallback adListener;

    public WebContentView(Context context) {
        super(context);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView(Context context) {
        // Built on the application context, so the WebView does not hold the context passed in.
        webView = new WebView(context.getApplicationContext());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, params);
    }

    /**
     * 加载Html数据
     *
     * @param data HTML 内容
     */
    public void loadHtmlContent(String data) {
        // Null or empty HTML leaves the current page and bridge untouched.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        webView.removeJavascriptInterface(XorCipher.decodeXor(new byte[]{}, 0xe2));
        webView.removeJavascriptInterface(XorCipher.decodeXor(new byte[]{}, 0xe4));
        webView.removeJavascriptInterface(XorCipher.decodeXor(new byte[]{}, 0x68));

        // Each load gets a fresh bridge holding adListener as it is now; a listener set later
        // reaches only the next load.
        JavascriptBridge bridge = new JavascriptBridge(adListener);
        webView.addJavascriptInterface(bridge, StringDecryptor.decrypt2(new byte[]{}, 0xa1));
        // Base and history URLs are null, so the WebView falls back to its default base for this
        // page.
        webView.loadDataWithBaseURL(null, data,
                StringDecryptor.decrypt2(new byte[]{}, 0xab),
                XorCipher.decodeXor(new byte[]{}, 0xd7), null);
    }

    /**
     * Setting even an empty client keeps link navigation inside this WebView instead of handing it
     * to another app.
     */
    public WebViewClient webViewClient = new WebViewClient() {
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeAllViews();

        if (webView != null) {
            webView.stopLoading();
            webView.pauseTimers();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            // From here on, webView is null, so loadHtmlContent is only usable before the first
            // detach.
            webView = null;
        }
    }

    public void setTemplateUIControllerAdListener(TemplateAdView.ActionCallback adListener) {
        this.adListener = adListener;
    }
}
