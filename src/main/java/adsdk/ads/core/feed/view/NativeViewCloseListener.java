/*
 * Told by a native ad view when it closes, after it leaves its parent.
 */
package adsdk.ads.core.feed.view;

public interface NativeViewCloseListener {
    void onClose();
}
