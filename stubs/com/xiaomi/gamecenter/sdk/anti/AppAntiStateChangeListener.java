package com.xiaomi.gamecenter.sdk.anti;

/** Stand-in for the anti-addiction SDK's hook through which it asks the game's SDK whether the user is verified. */
public class AppAntiStateChangeListener {
    public interface StateCallback {
        boolean checkAntiState();
    }

    private static StateCallback stateCallback;

    public static void setStateCallback(StateCallback callback) {
        stateCallback = callback;
    }

    /** The anti-addiction SDK asks before it lets play go on. */
    public static boolean isUserVerified() {
        return stateCallback != null && stateCallback.checkAntiState();
    }
}
