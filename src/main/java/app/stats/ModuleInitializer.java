/*
 * An abstract hook that sets up a module with the Application and returns a boolean.
 */
package app.stats;

import android.app.Application;

public abstract class ModuleInitializer {
    public abstract boolean init(Application application);
}
