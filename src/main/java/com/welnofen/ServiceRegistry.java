/*
 * Publishes a fixed service table, built once at class load, that maps LifecycleCallbacks to a
 * LifecycleBridge stored at slot 0.
 */
package com.welnofen;

import android.util.SparseArray;

import app.stats.LifecycleBridge;
import framework.platform.base.core.service.ServiceProvider;
import framework.platform.base.core.service.lifecycle.LifecycleCallbacks;

import java.util.HashMap;

@SuppressWarnings("all")
public final class ServiceRegistry implements ServiceProvider {

    /**
     * Public and mutable, so getServices returns this same shared map and any code can change it.
     */
    public static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap();
    static {
        final SparseArray<Object> lifecycle = new SparseArray<>();
        lifecycle.put(0, new LifecycleBridge());
        SERVICES.put(LifecycleCallbacks.class, lifecycle);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return SERVICES;
    }
}
