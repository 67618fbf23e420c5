package engine.host;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the game engine, the host of this layer: it calls the static bridges (as the start and the tests
// do) and implements their native methods. Under Robolectric those natives run the Engine* shadows, which record
// each call here as "name arguments"; the ad events that its activity hears (EngineAds) are recorded here too.
public final class Engine {
    private static final List<String> calls = new ArrayList<>();

    static synchronized void received(String call) {
        calls.add(call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
