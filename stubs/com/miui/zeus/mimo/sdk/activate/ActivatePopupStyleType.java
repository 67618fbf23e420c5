// Stand-in for the ad SDK's install-activation popup styles: the style named by an ad's popStyle, and the project's
// popup for it (style A a dialog, style B a floating window).
package com.miui.zeus.mimo.sdk.activate;

import app.ui.popup.ActivatePopupB;
import app.ui.popup.ActivatePopupDialog;
import app.ui.popup.PopupView;

public enum ActivatePopupStyleType {
    POPUP_A, POPUP_B;

    // The style whose name is given; style A for any other.
    public static ActivatePopupStyleType typeOf(String style) {
        for (ActivatePopupStyleType type : values()) {
            if (type.name().equals(style)) {
                return type;
            }
        }
        return POPUP_A;
    }

    public PopupView create() {
        return this == POPUP_B ? new ActivatePopupB() : new ActivatePopupDialog();
    }
}
