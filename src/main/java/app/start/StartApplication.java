/*
 * Boots the layer in two phases inside the Application lifecycle. attachBaseContext opens the
 * stores, builds the once-per-process parts, gathers the lifecycle services and gives each of them
 * prepare, then attachBaseContext. onCreate gives the same services applicationOnCreate, starts
 * the caches, receivers and loops, and registers the services with the bootstrap. A callback left
 * with the SDK manager then runs each service's init, the plug-in manager's init and the channel
 * agent's init once the manager reports a result.
 */
package app.start;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.cyralio.payment.OrderPayPlugin;
import com.ixbevel.AnalyticsPlugin;
import com.jalravia.TrackerAnalyticsBridge;
import com.jyn.social.SocialManager;
import com.milevio.umeng.UmengAnalyticsBridge;
import com.plugin.manager.PluginManager;
import com.s.agent.LocalSocialAgent;
import com.welnofen.ServiceRegistry;
import com.welvitec.XiaomiSdkAgent;
import com.xiaomi.ad.common.onetrack.OneTrackManager;

import java.util.ArrayList;
import java.util.List;

import ad.banner2.SyncManager;
import ad.manager.AdManager2;
import app.download.cache.ResourceCache;
import app.install.cache.InstallReceiver;
import app.install.cache.PopupScheduler;
import app.module.lifecycle.ModuleServiceImpl;
import app.receiver.ReceiverManager;
import app.stats.TimeTrackerHub;
import app.util.FirstLaunchTimer;
import app.util.MmkvStore;
import app.util.PrefsUtils;
import billing.BillingChannel;
import framework.platform.base.core.service.lifecycle.LifecycleCallbacks;
import sdk.lifecycle.SdkBootstrap;
import sdk.lifecycle.SdkManager;

// The app's Application: creates the layer's parts and sets them going, then relays the activities' lifecycle.
// What needs the user's consent (the services' and analytics' init) waits for the hub's init, which the launcher
// runs once the privacy agreement is accepted.
public class StartApplication extends Application {
    // The parts below live in the layer's singletons, which outlast an Application object: made once per process.
    private static boolean partsCreated;
    /**
     * This field is static because createParts runs once per process, so a later Application
     * object still finds it set; services, by contrast, is rebuilt for each object.
     */
    private static XiaomiSdkAgent channel;
    private final AnalyticsPlugin analyticsComponent = new AnalyticsPlugin();
    /**
     * This list is filled in attachBaseContext and read in onCreate and in the init callback.
     * onCreate therefore relies on attachBaseContext having run first, which Android guarantees.
     */
    private final List<LifecycleCallbacks> services = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MmkvStore.init(this);
        PrefsUtils.init(this);
        SdkManager.getSdkManager().applicationAttachBaseContext(this, base);
        createParts();
        collectServices();
        for (LifecycleCallbacks service : services) {
            // Each service gets prepare and attachBaseContext back to back, in the order
            // collectServices added them, with the module host last.
            service.prepare();
            service.attachBaseContext(this, base);
        }
        PluginManager.getInstance().applicationAttachBaseContext(this, base);
        analyticsComponent.applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getSdkManager().applicationOnCreate(this);
        FirstLaunchTimer.instance().init();
        for (LifecycleCallbacks service : services) {
            service.applicationOnCreate(this);
        }
        PluginManager.getInstance().applicationOnCreate(this);
        analyticsComponent.applicationOnCreate(this);
        OneTrackManager.getInstance().init(this);
        ResourceCache.init(this);
        ReceiverManager.getInstance().addListener(null);
        InstallReceiver.register(this);
        PopupScheduler.getInstance().startLoop();
        TimeTrackerHub.instance().init();
        app.core.main.ads.config.AdConfig.getInstance().loadAdConfig(this);
        SdkBootstrap.register(this, services);
        SdkManager.getSdkManager().addPendingCallback(new SdkManager.InitCallback() {
            @Override
            public void onResult(int code) {
                for (LifecycleCallbacks service : services) {
                    service.init(StartApplication.this);
                }
                PluginManager.getInstance().init(StartApplication.this);
                channel.init(StartApplication.this);
            }
        });
    }

    // The lifecycle services: those that ServiceRegistry provides, and the module host.
    private void collectServices() {
        // The registry's map may have no entry for LifecycleCallbacks; the null check in the loop
        // condition then leaves only the module host in the list.
        SparseArray<Object> registered = new ServiceRegistry().getServices().get(LifecycleCallbacks.class);
        for (int i = 0; registered != null && i < registered.size(); i++) {
            services.add((LifecycleCallbacks) registered.valueAt(i));
        }
        services.add(new ModuleServiceImpl());
    }

    // The plug-ins and agents whose class names are hidden config: the start creates them and hands them over.
    private void createParts() {
        if (partsCreated) {
            return;
        }
        partsCreated = true;
        PluginManager.getInstance().loadPlugin(TrackerAnalyticsBridge.class.getName(), this);
        PluginManager.getInstance().loadPlugin(UmengAnalyticsBridge.class.getName(), this);
        AdManager2.obtain().loadPlugin(SyncManager.class.getName());
        SocialManager.getInstance().addAgent(new LocalSocialAgent(1));
        // The isAvailable calls are made for their effect at start; their results are not kept.
        new OrderPayPlugin().isAvailable(this);
        channel = new XiaomiSdkAgent();
        channel.isAvailable(this);
        new BillingChannel(11).isAvailable(this);
        new BillingChannel(10).isAvailable(this);
    }
}
