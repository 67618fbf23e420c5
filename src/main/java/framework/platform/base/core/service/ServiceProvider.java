package framework.platform.base.core.service;

import android.util.SparseArray;

import java.util.HashMap;

// A module's services for the platform: for each service interface, its implementations by index.
public interface ServiceProvider {
    HashMap<Class, SparseArray<Object>> getServices();
}
