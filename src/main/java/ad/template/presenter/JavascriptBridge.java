package ad.template.presenter;

import android.webkit.JavascriptInterface;

// What the H5 template's page may call: each call is handed to the template's action callback.
public class JavascriptBridge {
    public final TemplateAdView.ActionCallback callback;

    public JavascriptBridge(TemplateAdView.ActionCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void close() {
        if (callback != null) {
            callback.onClose();
        }
    }

    // clickArea: the tag of the click area (ClickAreaType) that the page reports.
    @JavascriptInterface
    public void click(String clickArea) {
        if (callback != null) {
            callback.onClick(clickArea);
        }
    }

    @JavascriptInterface
    public void openPrivacy() {
        if (callback != null) {
            callback.onPrivacyClick();
        }
    }

    @JavascriptInterface
    public void openPermission() {
        if (callback != null) {
            callback.onPermissionClick();
        }
    }
}
