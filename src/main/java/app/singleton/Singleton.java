package app.singleton;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Base of the project's managers: one instance per class, created on first use with its no-argument constructor.
public class Singleton {
    private static final HashMap<Class<?>, Singleton> instances = new HashMap<>();

    public static synchronized Object getInstance(Class<?> type) {
        Singleton instance = instances.get(type);
        if (instance == null) {
            try {
                instance = (Singleton) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.put(type, instance);
        }
        return instance;
    }

    // Tells every instance made so far that an activity is going away.
    public static void dispatchActivityExit(Activity activity) {
        List<Singleton> all;
        synchronized (Singleton.class) {
            all = new ArrayList<>(instances.values());
        }
        for (Singleton instance : all) {
            instance.onActivityExit(activity);
        }
    }

    public void onActivityExit(Activity activity) {
    }
}
