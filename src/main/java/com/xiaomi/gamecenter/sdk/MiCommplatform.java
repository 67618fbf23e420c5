/*
 * Holds the SDK's shared state in static fields and one instance, and runs its flows on background
 * executors. onUserAgreed must run first: it sets the application, main handler, app info and
 * foreground activity that later calls read, binds the service app and starts the init tasks.
 * Sign-in, pay and exit share one busy flag: begin claims it, a call made while it is set gets
 * CODE_BUSY at once, and setTouch(false) clears it, as SDKPaymentUtil.releaseSdk does. Exit
 * answers come back through finishExit, which on a confirmed exit unbinds from the service app.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.account.MilinkAccountProps;
import com.xiaomi.gamecenter.sdk.anti.AppAntiStateChangeListener;
import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.entry.LoginType;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcherCallbacks;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.result.SdkInitResult;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;
import com.xiaomi.gamecenter.sdk.ui.ForceInterceptActivity;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.SDKMessageManager;
import com.xiaomi.gamecenter.sdk.utils.ReportData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** The platform SDK's entry: start after the user's consent, sign in, pay, report orders, exit. */
public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    /** Answer to a call made while another sign-in, pay or exit is still running. */
    public static final int CODE_BUSY = -18006;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELED = 10000;
    public static final Object serviceLock = new Object();
    /**
     * Set by SDKAccountUtil.markSignedIn after a paid order; volatile so other threads see the
     * change.
     */
    public static volatile boolean IS_LOGGED_IN;
    public static Activity sLoginActivity;
    public static OnLoginProcessListener sOnLoginProcessListener;
    public static Application sApplication;
    public static Handler MainHandler;
    public static MiAppInfo appInfo;
    /**
     * Weak, so the SDK doesn't keep a finished activity alive; get() can return null, which
     * sendToastMsg checks.
     */
    public static WeakReference<Activity> foregroundActivity;
    public static SdkInitResult.CrashNotice crashNotice;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    /**
     * The busy flag shared by sign-in, pay and exit; it is changed only inside the synchronized
     * begin and setTouch.
     */
    private volatile boolean touched;
    /**
     * Uid of the account when the last pay began, or null if none was signed in; checkUserChanged
     * compares against it.
     */
    private String payingUid;
    /**
     * The exit call still waiting for an answer; finishExit takes it and clears it.
     */
    private OnExitListner exitListener;
    /**
     * Kept so that a repeated onUserAgreed can unregister the old watcher before it registers a
     * new one.
     */
    private ActivityWatcherCallbacks watcher;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    /** Whether the platform's service app is installed. */
    public static boolean isSdkServiceExist(Activity activity) {
        // A version code of 0 or below counts as not installed.
        return AppInfoHelper.getPackageVersionCode(activity, AppInfoHelper.targetPackageName) > 0;
    }

    /** Opens the crash-notice screen over the game. */
    public static void access$200(Activity activity, Class<? extends Activity> screen, SdkInitResult.CrashNotice notice) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** Once the platform's init answer is in: the notices. */
    public static void access$400(MiCommplatform platform) {
        AppExecutors.getInstance().ioExecutor().execute(new FaultNoticeTask(platform, appInfo));
    }

    public static void access$500(Activity activity, SdkInitResult.CrashNotice notice) {
        access$200(activity, ForceInterceptActivity.class, notice);
    }

    /** Starts the SDK once the user has agreed to its terms: device info, the service app, notices. */
    public void onUserAgreed(Activity activity) {
        // On null nothing is set up, and later calls read the fields set below.
        if (activity == null) {
            Logger.e(TAG, "onUserAgreed without an activity");
            return;
        }
        sApplication = activity.getApplication();
        // The exit dialog, toasts and pay results are posted through this handler to the UI
        // thread.
        MainHandler = new Handler(Looper.getMainLooper());
        appInfo = new MiAppInfo();
        foregroundActivity = new WeakReference<>(activity);
        AppInfoHelper.init(sApplication);
        ReportData.init(sApplication, appInfo.getAppId(), getVersion(), AppInfoHelper.getAppVersionName(sApplication), null);
        SDKMessageManager.getInstance().setListener(new MiFloatMsgController(this, sApplication));
        MiAntiSDK.setActivity(activity);
        AppAntiStateChangeListener.setStateCallback(new AntiVerifyListener(this));
        GameCenterDialogManager.getInstance().setContext(sApplication);
        // The dialog manager is the callback, so a timeout or a failed connection shows up as its
        // dialogs.
        SDKConnection.getInstance().connect(sApplication, appInfo, GameCenterDialogManager.getInstance());
        // Unregistering first keeps a second onUserAgreed from leaving two watchers; on the first
        // call watcher is null and nothing is removed.
        sApplication.unregisterActivityLifecycleCallbacks(watcher);
        watcher = new ActivityWatcherCallbacks(new PlatformWatcher(this));
        sApplication.registerActivityLifecycleCallbacks(watcher);
        AppExecutors.getInstance().ioExecutor().execute(new SdkInitTask(this, appInfo, sApplication));
        final OnInitProcessListener initListener = new InitProcessLogger(null);
        AppExecutors.getInstance().ioExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits up to CONNECT_TIMEOUT_MS (10 s); a timed-out wait returns false and
                    // still goes on, and only an interrupt skips the notices and the init report.
                    SDKConnection.getInstance().awaitConnect(SDKConnection.CONNECT_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                new FaultNoticeTask(MiCommplatform.this, appInfo).run();
                // Reports the status at this moment: 0 if the service is held by now, else -1. The
                // message list is always empty.
                initListener.finishInitProcess(new ArrayList<String>(), SDKConnection.getConnectStatus());
            }
        });
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        miLogin(activity, listener, null);
    }

    /** Signs in through the service app while it is connected, else through the SDK's own sign-in screen. */
    public void miLogin(Activity activity, OnLoginProcessListener listener, String extra) {
        // A second sign-in, pay or exit while one is running is refused at once with CODE_BUSY and
        // a null account.
        if (!begin()) {
            listener.finishLoginProcess(CODE_BUSY, null);
            return;
        }
        sLoginActivity = activity;
        sOnLoginProcessListener = listener;
        // Status 0 means the service is held, so the sign-in goes through it; -1 sends it to the
        // SDK's own screen with the flag true.
        Runnable task = SDKConnection.getConnectStatus() == 0
                ? new LoginRunnable(activity, listener, LoginType.AUTO, extra)
                : new AccountLoginTask(true, activity, listener);
        AppExecutors.getInstance().ioExecutor().execute(task);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        if (!begin()) {
            listener.finishPayProcess(CODE_BUSY);
            return;
        }
        MiAccountInfo account = getMiAccountInfo();
        // Remembered so that checkUserChanged can tell whether another account signed in before
        // the pay ends.
        payingUid = account == null ? null : account.getUid();
        AppExecutors.getInstance().ioExecutor().execute(new PayTaskRunnable(activity, buyInfo, listener));
    }

    public void miReportOrder(MiReportOrder order) {
        AppExecutors.getInstance().ioExecutor().execute(new ReportOrderTask(this, order));
    }

    /** Asks the user to confirm leaving the game: {@link #EXIT_CONFIRMED} or {@link #EXIT_CANCELED}. */
    public void miAppExit(final Activity activity, OnExitListner listener) {
        if (!begin()) {
            listener.onExit(CODE_BUSY);
            return;
        }
        exitListener = listener;
        // The dialog must be built on the UI thread, hence the post; the listener is stored first
        // so that finishExit can find it.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new ExitDialog(MiCommplatform.this, activity).run();
                } catch (Resources.NotFoundException e) {
                    // The dialog's layout is looked up by a name this build doesn't carry: the game asks instead.
                    Logger.e(TAG, "exit dialog layout missing: " + e.getMessage());
                    // Answers through the same path, so the game's listener still hears a result
                    // and can run its own exit prompt.
                    finishExit(CODE_BUSY);
                }
            }
        });
    }

    /** Asks the platform whether this app's token earned a reward. */
    public void requestReward(String appToken, RewardListener listener) {
        // Flags 0 ask for this app's plain package info.
        PackageInfo info = AppInfoHelper.getPackageInfo(sApplication, sApplication.getPackageName(), 0);
        AppExecutors.getInstance().ioExecutor().execute(new RewardQueryTask(this, appToken, info, listener));
    }

    /** The exit dialog's answer. */
    void finishExit(int code) {
        // Taking and clearing the listener first means a second finishExit won't call it again.
        OnExitListner listener = exitListener;
        exitListener = null;
        // Only a confirmed exit tells the watcher and unbinds on the service executor; a cancel or
        // CODE_BUSY just reports.
        if (code == EXIT_CONFIRMED) {
            if (watcher != null) {
                watcher.watcher.onAppExit();
            }
            AppExecutors.getInstance().serviceExecutor().execute(new DisconnectTask(this));
        }
        if (listener != null) {
            listener.onExit(code);
        }
    }

    /**
     * Test-and-set under the instance lock: of two racing callers, exactly one gets true.
     */
    private synchronized boolean begin() {
        if (touched) {
            return false;
        }
        touched = true;
        return true;
    }

    /** Marks whether a sign-in, pay or exit is running. */
    public synchronized void setTouch(boolean touched) {
        this.touched = touched;
    }

    public MiAppInfo getMiAppInfo() {
        return appInfo;
    }

    public MiAccountInfo getMiAccountInfo() {
        return appInfo == null ? null : appInfo.getAccount();
    }

    /** The platform's user id of the signed-in account. */
    public String getFuidFromService() {
        MiAccountInfo account = getMiAccountInfo();
        return account == null ? null : account.getUid();
    }

    /** The account's long-connection properties: there is no such connection in this build. */
    public MilinkAccountProps getMilinkAccountProps() {
        return null;
    }

    public String getVersion() {
        return "1";
    }

    /** Tells the user through a toast that the service app must be updated. */
    public void sendToastMsg() {
        // The activity may have been collected; in that case no toast is shown.
        final Activity activity = foregroundActivity == null ? null : foregroundActivity.get();
        if (activity != null) {
            MainHandler.post(new ToastRunnable(activity));
        }
    }

    /** Whether another account than the one paying is signed in by now. */
    public boolean checkUserChanged(Activity activity, int code) {
        MiAccountInfo account = getMiAccountInfo();
        String uid = account == null ? null : account.getUid();
        // False when no uid was known at pay start; with payingUid "a" and no account now, the
        // result is true.
        boolean changed = payingUid != null && !payingUid.equals(uid);
        if (changed) {
            Logger.e(TAG, "account changed during pay, code " + code);
        }
        return changed;
    }

    public void sendLogToSDKSerivce(String log) {
        Logger.d(TAG, log);
    }
}
