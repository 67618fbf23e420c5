/*
 * Base for modules that LifecycleManager drives: onAttachBaseContext in its attach pass and onInit
 * in its init pass, both given the application.
 */
package app.module.lifecycle;

import android.content.Context;

public abstract class ModuleLifecycle {
    public boolean initialized;
    public boolean reInitialized;

    public ModuleLifecycle() {
        super();
        this.initialized = false;
        this.reInitialized = false;
    }

    public abstract void onAttachBaseContext(Context context);

    public abstract void onInit(Context context);
}
