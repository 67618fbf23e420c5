/*
 * Shows an install-activation prompt as a floating window over the current top activity. show
 * builds the styled view from the entry and wires its open and cancel buttons to the
 * PopupListener. It maps the view's window attach and detach to onShown and onDismissed. The
 * FloatingWindow is kept in popup so that dismiss, or dismissIf through ActivityCallback, can
 * remove it later.
 */
package app.ui.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import app.ad.overlay.FloatingWindow;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.install.cache.AdInstallEntry;
import ad.support.ActivityUtils;
import ad.lifecycle.ActivityCallback;
import ad.lifecycle.ActivityTracker;
import ad.lifecycle.ComponentRegistry;

public class ActivatePopupB implements PopupView, ActivityCallback {

    /**
     * Holds the window from the latest show; dismiss removes it and sets it back to null.
     */
    public FloatingWindow popup;

    /**
     * Each instance registers itself with the ComponentRegistry singleton when constructed, so
     * ActivityCallback calls such as dismissIf can reach it.
     */
    public ActivatePopupB() {
        ComponentRegistry.getInstance().register(this);
    }

    @Override
    public void show(final AdInstallEntry entry, final PopupListener listener) {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        // With no live top activity there is nothing to attach to, so show returns without calling
        // the listener.
        if (topActivity == null || !ActivityUtils.isActivityAlive(topActivity)) {
            return;
        }
        final ActivatePopupStyleViewB popupStyleViewB = ActivatePopupStyleViewB.create(topActivity);
        popupStyleViewB.setImage(entry.getIconUrl());
        popupStyleViewB.setTitle(buildTitle(entry));

        popupStyleViewB.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClick(v);
                }
            }
        });
        popupStyleViewB.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });
        // Attach and detach stand in for shown and dismissed, so onDismissed also fires when
        // dismiss removes the window.
        popupStyleViewB.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        // The entry's exposure time is handed to FloatingWindow.create together with the view.
        popup = FloatingWindow.create(popupStyleViewB, entry.getPopExposedMillis());
        popup.show();
    }

    @Override
    public void dismissIf(boolean condition) {
        if (condition) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // 清除view
        if (popup != null) {
            // Clearing popup makes repeated dismiss calls do nothing.
            popup.remove();
            popup = null;
        }
    }


    public final String buildTitle(AdInstallEntry entry) {
        // A null or empty brand becomes "", so the title never contains the text "null".
        final String brand = TextUtils.isEmpty(entry.getBrand()) ? "" : entry.getBrand();

        return new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 107))
                .append(StringDecryptor.decrypt2(new byte[]{}, 112))
                .append(brand)
                .append(XorCipher.decodeXor(new byte[]{}, 41))
                .append(XorCipher.decodeXor(new byte[]{}, 144)).toString();
    }

}
