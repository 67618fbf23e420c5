/*
 * Callback contract for ad view events: data ready, bound to a listener, clicked and dismissed.
 */
package adsdk.ads.core.feed.view;

import adsdk.ads.core.manager.AdListener;

public interface AdActionListener {
    void onDataReady(NativeViewCloseListener nativeCloseListener);

    void onBound(AdListener listener);

    void onClick();

    void onDismiss();

}
