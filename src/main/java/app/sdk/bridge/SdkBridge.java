package app.sdk.bridge;

import java.util.HashMap;

// Keeps the parameters that the app was opened with (extras and the deep link's query) for the game.
public final class SdkBridge {
    private static final SdkBridge instance = new SdkBridge();
    private final HashMap<String, String> deeplinkParams = new HashMap<>();

    public static SdkBridge getInstance() {
        return instance;
    }

    public synchronized void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams.clear();
        deeplinkParams.putAll(params);
    }
}
