package sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jyn.social.SocialManager;
import com.pay.PaySdk;
import com.pay.plugin.PayPlugin;
import com.plugin.manager.PluginManager;

import java.util.ArrayList;
import java.util.List;

import com.umeng.commonsdk.UMConfigure;

import ad.lifecycle.ActivityTracker;
import com.prirorel.ExitDialogActivity;

import ad.support.AppContext;
import app.config.facade.ConfigFacade;
import app.account.auth.session.UpdateConfig;
import app.config2.OrderStore;
import app.config2.ConfigOptions;

// The hub of the app layer: the application and its activities, and the callbacks that wait for its init.
public final class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();
    private final List<PayPlugin> payPlugins = new ArrayList<>();
    private Application application;
    private boolean ready;
    private Runnable exitGameCallback;
    private Runnable exitDialogClosed;
    private Runnable certificationCallback;
    private CertificationListener certificationListener;

    public interface InitCallback {
        void onResult(int code);
    }

    // Told when an order gets its trade id, or when it can't be placed.
    public interface PayCallback {
        void onSuccess(ConfigOptions order);

        void onFail();
    }

    // The game's pay-result listener: the order with its final status (0 paid, 1 failed, 2 cancelled, < 0 not placed).
    public interface PayListener {
        void onPayResult(ConfigOptions order);
    }

    public interface CertificationListener {
        void onResult(int code);
    }

    public static SdkManager getSdkManager() {
        return instance;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    // Starts the com.umeng report under the app key and channel that the analytics server handed back.
    public void reportLaunch(String appKey, String channel, int launchType) {
        UMConfigure.init(getContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public boolean isSdkReady() {
        return ready;
    }

    // Runs the callback once init is done: now, when it already is.
    public void addPendingCallback(InitCallback callback) {
        synchronized (pendingCallbacks) {
            if (!ready) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onResult(0);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
        AppContext.init(application);
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        ActivityTracker.getInstance().register(application);
    }

    public void init(Context context) {
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }
        List<InitCallback> callbacks;
        synchronized (pendingCallbacks) {
            ready = true;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (InitCallback callback : callbacks) {
            callback.onResult(0);
        }
    }

    // A pay plug-in that has what it needs joins the ones that orders are sent to.
    public void reportPluginReady(PayPlugin plugin) {
        synchronized (payPlugins) {
            if (!payPlugins.contains(plugin)) {
                payPlugins.add(plugin);
            }
        }
    }

    public PayPlugin findPluginByType(int type) {
        for (PayPlugin plugin : getPayPlugins()) {
            if (plugin.getChannelId() == type) {
                return plugin;
            }
        }
        return null;
    }

    public List<PayPlugin> getPayPlugins() {
        synchronized (payPlugins) {
            return new ArrayList<>(payPlugins);
        }
    }

    // An order whose state is settled: kept in the order store, then its result goes to the game.
    public void submitOrder(ConfigOptions order) {
        OrderStore.getInstance().saveOrder(order);
        dispatchOrder(order);
    }

    public void dispatchOrder(ConfigOptions order) {
        PaySdk.dispatchPayResult(order);
    }

    // The platform channel's own screens: exit and real-name certification; the listener hears the certification's result.
    public void setOpenExitGameCallback(Runnable callback) {
        exitGameCallback = callback;
    }

    public boolean isExitGame() {
        return exitGameCallback != null;
    }

    public void openExitGame() {
        if (exitGameCallback != null) {
            exitGameCallback.run();
        }
    }

    public void setOpenCertificationCallback(Runnable callback) {
        certificationCallback = callback;
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    public boolean isCertificationed() {
        return certificationCallback != null;
    }

    public void openCertification(CertificationListener listener) {
        certificationListener = listener;
        if (certificationCallback != null) {
            certificationCallback.run();
        }
    }

    // No channel here offers a privilege page, a more-games page or an in-store rating.
    public void setvivoPrivilegeGame(Runnable callback) {
    }

    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    public boolean openAppraise() {
        return false;
    }

    public boolean openMarket(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // The registration form's links to the agreement pages; the pages are the consent screen's (the start's part).
    // A value of the bundled configuration by its key.
    public String getConfigValue(String key) {
        return ConfigFacade.shared().decryptKey(key);
    }

    // The game's exit dialog (ExitDialogActivity): requestExit opens it, and the action given here runs once it closes.
    public void showDialog(Runnable onClosed) {
        exitDialogClosed = onClosed;
    }

    public void requestExit() {
        Context context = getTopActivity() != null ? getTopActivity() : application;
        Intent intent = new Intent(context, ExitDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // The privacy agreement's pages, as its links open them.
    public void showUserAgreement() {
        UpdateConfig.getInstance().openBasePage(getCurrentActivity(), 0);
    }

    public void showPrivacyPolicy() {
        UpdateConfig.getInstance().openHostPage(getCurrentActivity(), 0);
    }

    // The activities' lifecycle, handed to the pay plug-ins that take the step.
    public void activityOnCreate(Activity activity) {
    }

    public void activityOnStart(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        for (PayPlugin plugin : getPayPlugins()) {
            plugin.onActivityResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
        for (PayPlugin plugin : getPayPlugins()) {
            plugin.onActivityDestroy(activity);
        }
        if (activity instanceof ExitDialogActivity && exitDialogClosed != null) {
            Runnable closed = exitDialogClosed;
            exitDialogClosed = null;
            closed.run();
        }
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnStop(Activity activity) {
        for (PayPlugin plugin : getPayPlugins()) {
            plugin.onActivityStop(activity);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PluginManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
        SocialManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
