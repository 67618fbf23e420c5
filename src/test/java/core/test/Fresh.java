/*
 * Resets the layer's global state by reflection before each test, then starts the hub again. The
 * Singleton registry is emptied, each static field in STATICS is set to null, and the
 * StartupController's started flag is cleared. EngineAdEvents is replaced, and the recorded
 * MobclickAgent and errwha events are cleared. Only then are MMKV and the store prepared,
 * AppContext enabled, and SdkManager run through attach and create, so the start builds new
 * instances instead of finding the previous test's.
 */
package core.test;

import android.app.Application;

import com.lykljw.errwha;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import ad.support.AppContext;
import app.singleton.Singleton;
import app.util.MmkvStore;
import sdk.lifecycle.SdkManager;

// Test helper: each test starts with the layer's singletons and stores empty, and the hub started on the test's
// application as the start does it.
public final class Fresh {
    /**
     * Each entry pairs a class name with a static field name; a class or field that is not found
     * fails the test with an AssertionError.
     */
    private static final String[][] STATICS = {
            {"app.db.OfflineEventStore", "instance"},
            {"app.sdk.analytics.config.tracking.SessionTracker", "instance"},
            {"app.config.report.AnalyticsConfig", "instance"},
            {"ad.manager.NativeAdProxy", "instance"},
            {"ad.banner2.SyncManager", "instance"},
            {"ad.banner2.SplashAdManager", "instance"},
            {"ad.banner2.AdSdkInitializer", "instance"},
            {"app.stats.EventTracker", "instance"},
            {"ad.support.AppContext", "context"},
            {"app.ad.listener.AdLoader", "instance"},
    };

    public static Application app() {
        try {
            Field singletons = Singleton.class.getDeclaredField("instances");
            singletons.setAccessible(true);
            ((Map<?, ?>) singletons.get(null)).clear();
            for (String[] field : STATICS) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            Field started = app.bridge.core.StartupController.class.getDeclaredField("started");
            started.setAccessible(true);
            // The controller itself is not in STATICS and survives; clearing its flag lets the
            // start run again.
            started.set(app.bridge.core.StartupController.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ad.manager.EngineAdEvents.instance = new ad.manager.EngineAdEvents();
        MobclickAgent.calls.clear();
        errwha.events.clear();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MmkvStore.clear();
        AppContext.setEnabled(true);
        SdkManager.getSdkManager().applicationAttachBaseContext(app, app);
        SdkManager.getSdkManager().applicationOnCreate(app);
        return app;
    }
}
