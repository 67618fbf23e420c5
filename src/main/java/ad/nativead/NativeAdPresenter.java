/*
 * Tracks exposure and clicks for the view that shows a native ad and relays them to the caller's
 * interaction listener. The constructor builds an event reporter and a click handler on the app
 * context, plus a handler on the main looper. bindView stores the view and listener, installs the
 * click listener and posts an ExposureTracker. When that tracker fires, it records the top
 * activity and reports a VIEW event. Both paths read the adInfo set through setAdInfo, which may
 * still be null when an event fires.
 */
package ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import app.ad.click.AdClickHandler;
import ad.lifecycle.ActivityTracker;
import app.ad.overlay.ExposureTracker;
import ad.analytics.tracking.AdTracker;
import ad.support.Logger;
import ad.support.AppContext;
import app.crypto.XorCipher;

public class NativeAdPresenter {
    public View adView;
    public BaseAdInfo adInfo;
    public ExposureTracker showTask;
    /**
     * Bound to the main looper, so the exposure task runs on the UI thread.
     */
    public Handler handler;
    public NativeAd.NativeAdInteractionListener interactionListener;
    public AdTracker<BaseAdInfo> eventReporter;
    public AdClickHandler<BaseAdInfo> clickHandler;

    public NativeAdPresenter() {
        Context context = AppContext.getContext();
        eventReporter = new AdTracker<>(context, XorCipher.decodeXor(new byte[] {}, 19));
        clickHandler = new AdClickHandler<>(context, eventReporter);
        handler = new Handler(Looper.getMainLooper());
    }

    public void bindView(View view, NativeAd.NativeAdInteractionListener listener) {
        adView = view;
        interactionListener = listener;
        setClickListener();
        showTask = new ExposureTracker(handler, view, new ExposureTracker.ExposureListener() {
            @Override
            public void onAdShow() {
                // The launch activity is stored on the info before reportShown, so it is already
                // set when the VIEW event is reported.
                if (adInfo != null) {
                    adInfo.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());
                }
                reportShown();
            }
        });
        handler.removeCallbacks(showTask);
        handler.post(showTask);
    }

    /**
     * The event is tracked before the listener is told, so tracking still happens if the listener
     * throws.
     */
    public final void reportShown() {
        trackEvent(AdEvent.VIEW);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }
    /**
     * Does nothing when no view is bound; the focus request and click listener apply only to the
     * current view.
     */
    public final void setClickListener() {
        if (adView == null)
            return;

        adView.requestFocus();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are tracked in a fixed order: the CLICK event is reported, then async
                // click handling starts, then the listener is notified.
                trackEvent(AdEvent.CLICK);
                clickHandler.trackClickAsync(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    public final void trackEvent(AdEvent event) {
        // Logs the event's name and value, then reports it with whatever adInfo is current.
        Logger.debugObjects(XorCipher.decodeXor(new byte[] {}, 62),
                XorCipher.decodeXor(new byte[] {}, 15),
                event.name(),
                XorCipher.decodeXor(new byte[] {}, 229),
                event
                        .value());
        eventReporter.report(event, adInfo);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void destroy() {
        if (clickHandler != null) {
            clickHandler.unregisterAllReceivers();
        }

        // showTask stays null until bindView runs, so destroy before binding only unregisters the
        // click handler's receivers.
        if (showTask != null ){
            handler.removeCallbacks(showTask);
        }
    }
}
