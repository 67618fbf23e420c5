package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

/** What the float tells its manager: it is shown, moved, clicked, released, and when to dock again. */
public interface FloatStateListener {
    /** The float is to show in its normal state. */
    void show();

    /** The user has moved the float to this place. */
    void updatePosition(int x, int y);

    /** The float comes out of the edge it is docked at. */
    void expandFromEdge();

    /** The float was clicked. */
    void toggleFloat();

    /** The user has let go of the float after moving it. */
    void onPermissionChecked();

    /** The float docks again after a while unless it is used. */
    void scheduleHide();
}
