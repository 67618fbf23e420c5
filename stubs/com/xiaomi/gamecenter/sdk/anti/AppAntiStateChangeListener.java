package com.xiaomi.gamecenter.sdk.anti;

/** Stand-in for the anti-addiction SDK's hook through which it would ask the game's SDK whether the user is verified; it keeps the callback. */
public class AppAntiStateChangeListener {
    public interface StateCallback {
        boolean checkAntiState();
    }

    private static StateCallback stateCallback;

    public static void setStateCallback(StateCallback callback) {
        stateCallback = callback;
    }
}
