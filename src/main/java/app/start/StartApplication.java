package app.start;

import android.app.Application;
import android.content.Context;

import com.cyralio.payment.OrderPayPlugin;
import com.ixbevel.AnalyticsPlugin;
import com.jyn.social.SocialManager;
import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.s.agent.LocalSocialAgent;

import billing.BillingChannel;

import app.download.cache.ResourceCache;
import app.install.cache.InstallReceiver;
import app.install.cache.PopupScheduler;
import app.receiver.ReceiverManager;
import app.util.FirstLaunchTimer;
import app.util.MmkvStore;
import app.util.PrefsUtils;
import sdk.lifecycle.SdkBootstrap;
import sdk.lifecycle.SdkManager;

// The app's Application: creates the layer's parts and sets them going, then relays the activities' lifecycle.
public class StartApplication extends Application {
    // The parts below live in the layer's singletons, which outlast an Application object: made once per process.
    private static boolean partsCreated;
    private final AnalyticsPlugin analyticsComponent = new AnalyticsPlugin();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MmkvStore.init(this);
        PrefsUtils.init(this);
        SdkManager.getSdkManager().applicationAttachBaseContext(this, base);
        analyticsComponent.applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getSdkManager().applicationOnCreate(this);
        createParts();
        FirstLaunchTimer.instance().init();
        OneTrackManager.getInstance().init(this);
        ResourceCache.init(this);
        ReceiverManager.getInstance().addListener(null);
        InstallReceiver.register(this);
        PopupScheduler.getInstance().startLoop();
        analyticsComponent.applicationOnCreate(this);
        SdkBootstrap.register(this);
    }

    // The plug-ins and agents whose class names are hidden config: the start creates them and hands them over.
    private void createParts() {
        if (partsCreated) {
            return;
        }
        partsCreated = true;
        SocialManager.getInstance().addAgent(new LocalSocialAgent(1));
        new OrderPayPlugin().isAvailable(this);
        new BillingChannel(11).isAvailable(this);
        new BillingChannel(10).isAvailable(this);
    }
}
