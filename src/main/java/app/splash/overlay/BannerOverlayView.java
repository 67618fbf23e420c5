/*
 * Stacks native banners vertically at the bottom of a FrameLayout parent, one for each ad-list
 * entry whose native data is a FeedAdHolder. Null items and other entries are skipped, so the
 * count can be zero or any number. Click and dismiss are passed on to each banner. Dismissing also
 * detaches the overlay and notifies the close listener received in onDataReady.
 */
package app.splash.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ad.feed.FeedAdHolder;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;
import adsdk.ads.core.feed.view.AdActionListener;
import adsdk.ads.core.feed.view.NativeViewCloseListener;
import adsdk.ads.core.manager.AdListener;

// Two native banners of an ad list, one above the other, placed and closed together.
public class BannerOverlayView extends LinearLayout implements AdActionListener {
    private final List<NativeBannerView> banners = new ArrayList<>();
    private NativeViewCloseListener closeListener;

    public BannerOverlayView(Context context, String adList) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        List<AdItem> items = AdManager2.obtain().parseAdList(adList);
        if (items != null) {
            for (AdItem item : items) {
                Object data = item == null ? null : NativeAdProxy.getInstance().getNativeData(item.getId());
                if (data instanceof FeedAdHolder) {
                    NativeBannerView banner = new NativeBannerView(context, (FeedAdHolder) data);
                    banners.add(banner);
                    addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void onDataReady(NativeViewCloseListener nativeCloseListener) {
        closeListener = nativeCloseListener;
    }

    // The pair is placed once, when the banners have their content.
    @Override
    public void onBound(final AdListener listener) {
        for (NativeBannerView banner : banners) {
            banner.onBound(new AdListener() {
                @Override
                public void onComplete(View view, String adId) {
                    // Each banner reports completion on its own, but the overlay is forwarded to
                    // the outer listener only while it has no parent. For example, with two
                    // banners the first completion passes the overlay on, and the second is
                    // dropped if the caller has attached it by then.
                    if (getParent() == null && listener != null) {
                        listener.onComplete(BannerOverlayView.this, adId);
                    }
                }
            });
        }
    }

    @Override
    public void onClick() {
        for (NativeBannerView banner : banners) {
            banner.onClick();
        }
    }

    @Override
    public void onDismiss() {
        for (NativeBannerView banner : banners) {
            banner.onDismiss();
        }
        // Detaching happens before the close callback, so the listener sees the overlay already
        // removed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
