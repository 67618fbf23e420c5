/*
 * Decides what the back key does inside an SdkWebView: a press either steps back through the
 * view's own URL history, falls back to the embedded WebView's history, or is passed to the page
 * as a notification. The return value tells Android whether the press was consumed.
 */
package com.xiaomi.gamecenter.sdk.web.webview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * Handles the back key for an {@link SdkWebView}.
 */
public class BackKeyListener implements View.OnKeyListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final SdkWebView webView;

    public BackKeyListener(SdkWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // When the patch proxy reports a supported result, that value is returned and none of the
        // handling below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), keyEvent}, this, changeQuickRedirect, false, 2019, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // 0 = ACTION_DOWN, 4 = KEYCODE_BACK
        if (keyEvent.getAction() != 0 || keyCode != 4) {
            return false;
        }
        // With history-back on, the view's own history is tried first and then the WebView's. If
        // neither can go back, the press falls through to false so the host can handle it.
        if (SdkWebView.isHistoryBackEnabled(webView)) {
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 80), XorCipher.decodeXor(new byte[]{}, 0));
            Logger.e(XorCipher.decodeXor(new byte[]{}, 211));
            String historyUrl = webView.history.gobackHistory();
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 47) + historyUrl);
            if (!TextUtils.isEmpty(historyUrl)) {
                webView.openUrl(historyUrl);
                return true;
            } else if (webView.getWebView().canGoBack()) {
                webView.getWebView().goBack();
                return true;
            }
        } else {
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 168));
            webView.notifyPage(XorCipher.decodeXor(new byte[]{}, 72));
            return true;
        }
        return false;
    }
}
