package app.sdk.bridge;

import java.util.HashMap;

// Keeps the parameters that the app was opened with (extras and the deep link's query) for the game.
public final class LaunchParams {
    private static final LaunchParams instance = new LaunchParams();
    private final HashMap<String, String> deeplinkParams = new HashMap<>();

    public static LaunchParams getInstance() {
        return instance;
    }

    public synchronized void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams.clear();
        deeplinkParams.putAll(params);
    }
}
