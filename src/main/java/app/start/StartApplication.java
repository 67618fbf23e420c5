package app.start;

import android.app.Application;
import android.content.Context;

import com.ixbevel.AnalyticsPlugin;

import billing.BillingChannel;

import app.util.FirstLaunchTimer;
import app.util.MmkvStore;
import app.util.PrefsUtils;
import sdk.lifecycle.SdkBootstrap;
import sdk.lifecycle.SdkManager;

// The app's Application: creates the layer's parts and sets them going, then relays the activities' lifecycle.
public class StartApplication extends Application {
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
        FirstLaunchTimer.instance().init();
        analyticsComponent.applicationOnCreate(this);
        SdkBootstrap.register(this);
        new BillingChannel(11).isAvailable(this);
        new BillingChannel(10).isAvailable(this);
    }
}
