/*
 * Native ad views are built on this base. The constructor wraps the holder's item in an ImageTag
 * and then calls createViews, so a subclass builds its views before its own field initializers
 * have run. onBound has the subclass load its content and then check readiness for the listener.
 * attachToContainer and setImage add a view or bitmap, then apply the JSON layout. The close
 * button and onDismiss both lead to close, which detaches the view, tells the listener set by
 * onDataReady, and reports the dismissal on the item.
 */
package adsdk.ads.core.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import java.util.ArrayList;
import java.util.List;

import ad.feed.AdContainer;
import ad.feed.FeedAdHolder;
import ad.manager.AdItem;
import adsdk.ads.core.manager.AdListener;
import app.splash.core.view.align.ViewAligner;

// The base of the native ad views: the ad's holder, the views laid out for it, its close button, and the
// outcomes it reports on the ad's item.
public abstract class NativeAdView extends FrameLayout implements AdActionListener {
    /**
     * May be null; each use in this class checks it first.
     */
    public final FeedAdHolder adItem;
    public final ImageTag adImageTag;
    public final List<View> showLogo = new ArrayList<>();
    public boolean contentReady;
    public ViewAligner pendingCallback;
    /**
     * Null until onDataReady runs, in which case close skips this notice.
     */
    private NativeViewCloseListener closeListener;

    public NativeAdView(Context context, AttributeSet attrs, int defStyle, FeedAdHolder adItem) {
        super(context, attrs, defStyle);
        this.adItem = adItem;
        // Built before createViews, so subclass code run from createViews can already use the tag;
        // with no holder it wraps a null item.
        this.adImageTag = new ImageTag(adItem == null ? null : adItem.getAdItem());
        createViews();
    }

    // The ad's item as the views report on it: its state (-1 without one), values and errors.
    public static class ImageTag {
        private final AdItem item;

        public ImageTag(AdItem item) {
            this.item = item;
        }

        public int getStatus() {
            // -1 means there is no item, whatever states an item can have.
            return item == null ? -1 : item.getState();
        }

        public String getTextValue(String key) {
            String value = item == null ? null : item.getExtra(key);
            // A missing item and a missing key both give "", so callers never get null.
            return value == null ? "" : value;
        }

        public String getConfigValue(String key) {
            // The same lookup as getTextValue, with the same "" fallback.
            return getTextValue(key);
        }

        public String getDefaultMessage() {
            // String.valueOf gives "null" when there is no item.
            return String.valueOf(item);
        }

        // A new show of the ad.
        public void resetState() {
            if (item != null) {
                item.prepare();
            }
        }

        public void refreshState() {
            if (item != null) {
                item.markLoaded();
            }
        }

        // The ad's view is complete: it counts as shown.
        public void invalidate() {
            if (item != null) {
                item.markShown();
            }
        }

        public void reportStat(String code, String message, String errorCode, String detail) {
            // Without an item the report is dropped.
            if (item != null) {
                item.reportError(code, message, errorCode, detail);
            }
        }
    }

    public abstract void createViews();

    public abstract void addCenteredView(View view);

    public abstract void addBitmapView(Bitmap bitmap);

    public abstract void loadContent(AdListener listener);

    public abstract void notifyComplete(AdListener listener, String adId);

    public abstract void attachListener(AdContainer container);

    public abstract void notifyIfReady(AdListener listener);

    /**
     * The default lays nothing out and returns false; both callers here ignore the result.
     */
    public boolean applyJsonLayout() {
        return false;
    }

    public String getTypeName() {
        return getClass().getSimpleName();
    }

    public boolean isAutoLoad() {
        return false;
    }

    public String getAdId() {
        // Empty string when there is no holder.
        return adItem == null ? "" : adItem.getAdItem().getAdId();
    }

    public void attachToContainer(View view) {
        // The view is added first, so the layout applied next already includes it.
        addCenteredView(view);
        applyJsonLayout();
    }

    public void setImage(Bitmap bitmap) {
        addBitmapView(bitmap);
        applyJsonLayout();
    }

    // A close button at the end of the bar.
    public void fillButtonBar(LinearLayout bar) {
        TextView close = new TextView(getContext());
        close.setText(R.string.ad_close);
        // White text on black at alpha 0x99, about 60% opaque.
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundColor(0x99000000);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Appended, so the button ends up as the bar's last child.
        bar.addView(close);
    }

    // Takes the view off the screen; the ad's item is closed.
    public void close() {
        // A view with no ViewGroup parent is not moved, but the listener and the item are still
        // told.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
        // Reported after the listener runs; without a holder nothing is reported.
        if (adItem != null) {
            adItem.getAdItem().onDismissed();
        }
    }

    @Override
    public void onDataReady(NativeViewCloseListener nativeCloseListener) {
        // Replaces any earlier listener, so only the latest one hears onClose.
        closeListener = nativeCloseListener;
    }

    // Loads the content; the listener places the view once it is there.
    @Override
    public void onBound(AdListener listener) {
        // loadContent runs first, so notifyIfReady sees what it loaded.
        loadContent(listener);
        notifyIfReady(listener);
    }

    @Override
    public void onClick() {
        // Without a holder the click is dropped.
        if (adItem != null) {
            adItem.getAdItem().onClicked();
        }
    }

    @Override
    public void onDismiss() {
        close();
    }
}
