package app.ad.base;

import ad.manager.KeyValueStore;

public abstract class AdLoader {
    public boolean enabled;

    public interface Callback {
    }

    public abstract void load(KeyValueStore store, Callback callback);
}
