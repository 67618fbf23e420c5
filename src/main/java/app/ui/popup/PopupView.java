/*
 * Common contract for activation popups: show displays an entry and reports to a PopupListener,
 * and dismiss closes it.
 */
package app.ui.popup;

import android.view.View;

import app.install.cache.AdInstallEntry;

public interface PopupView {

    void show(AdInstallEntry adInstallEntry, PopupListener listener);

    void dismiss();

    // 监听
    interface PopupListener {

        void onShown();

        void onDismissed();

        void onOpenClick(View view);

        void onCancelClick(View view);
    }

}
