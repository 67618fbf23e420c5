package app.util;

// Opens the key-value store once at start, so that its file is loaded before the first read.
public final class ForceCache {
    private static final ForceCache instance = new ForceCache();
    private boolean loaded;

    public static ForceCache getInstance() {
        return instance;
    }

    public void init() {
        if (!loaded) {
            MmkvStore.getMMKV();
            loaded = true;
        }
    }
}
