/*
 * Defines the contract for components hooked into application startup: a type code, the
 * attach-base-context and on-create callbacks, and an initialized flag.
 */
package com.component.base;

import android.app.Application;
import android.content.Context;

public abstract class ApplicationComponent {
    /**
     * Only set to false here; subclasses or callers must change it.
     */
    public boolean initialized = false;

    public final boolean isInitialized() {
        return initialized;
    }

    public abstract int getType();

    public abstract void applicationAttachBaseContext(Application application, Context context);

    public abstract void applicationOnCreate(Application application);

}
