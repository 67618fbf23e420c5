/*
 * Adapts the host's BaseChannel contract to the Xiaomi game center SDK. init reads the app id and
 * key, registers exit and activity callbacks, starts a 200 ms poll and schedules a banner image
 * two seconds later. requestPay needs a processed init and logs the user in first when needed; pay
 * then builds a MiBuyInfo and startPay hands it to miUniPay with a fresh PayCallback. A successful
 * login stores uid and session, hides the banner and starts reportEvent, which posts signed
 * parameters to the address held in logTag. The flags loggedIn, exiting, loginInProgress and
 * overlayVisible are shared by these callbacks through the static accessors at the end.
 */
package com.welvitec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.main.ads.config.AdConfig;
import com.channel.base.BaseChannel;
import com.device.info.DeviceInfoHelper;
import app.config2.DeviceUtils;
import com.plugin.manager.PluginManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import app.account.UserInfo;
import app.account.UserManager;
import app.config2.ConfigOptions;
import app.config2.OrderPayManager;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.AppContext;
import ad.manager.AdManager2;
import app.util.HandlerUtils;
import app.util.Logs;
import app.watchdog.task.Heartbeat;
import app.watchdog.task.ParamSigner;
import app.watchdog.task.TaskCallback;
import app.watchdog.task.TimeoutTask;
import ext.lib.core.image.AssetDrawable;
import ext.lib.core.state.StateChecker;
import sdk.lifecycle.SdkManager;
import sdk.settings.LaunchConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class XiaomiSdkAgent extends BaseChannel {
    /**
     * Read through getLogTag by reportEvent as the URL that httpPost sends to.
     */
    public static String logTag = XorCipher.decodeXor(new byte[] {}, 210);

    // 预先调用解码，结果不保存
    static {
        StringDecryptor.decrypt2(new byte[] {}, 195);
        XorCipher.decodeXor(new byte[] {}, 63);
    }

    // ── 成员变量 ──
    public String appId = null;
    /**
     * Key passed to ParamSigner.sign when reportEvent builds the request.
     */
    public String appKey = null;
    /**
     * Set while a delayed login failure is pending, so repeated failures inside the one-second
     * window yield one onFailure.
     */
    public boolean loginInProgress = false;
    public String userId = null;
    public String sessionId = null;
    /**
     * Becomes true only on a miLogin result of 0. requestPay and exitCallback read it to choose
     * between paying or logging in, and between miAppExit or exitApp.
     */
    public boolean loggedIn = false;

    /**
     * Set while a miAppExit dialog is open, so exitCallback ignores further exit requests. The
     * exit result, onActivityStop and onActivityResume clear it.
     */
    public boolean exiting;
    /**
     * Gate checked by showOverlay. The poll callback and launchSdkActivity change it.
     */
    public boolean overlayVisible = true;
    /**
     * Obtained lazily from AdManager2 in showOverlay and kept for reuse; hideOverlay empties it
     * but does not drop it.
     */
    public FrameLayout overlayContainer;
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Replaced by a fresh single-thread pool in startHeartbeat once stopHeartbeat has shut it
     * down.
     */
    public ScheduledExecutorService heartbeatScheduler = Executors.newScheduledThreadPool(1);
    public Heartbeat heartbeatTask;
    public TimeoutTask pollTask = new TimeoutTask();

    @Override
    public boolean init(Context context) {
        // Skips all setup and reports success when the base class says login has already been
        // processed.
        if (isLoginProcessed()) {
            return true;
        }

        // 读取 appId/appKey
        this.appId = SdkManager.getInstance().getConfigValue(StringDecryptor.decrypt2(new byte[] {}, 37));
        this.appKey = SdkManager.getInstance().getConfigValue(XorCipher.decodeXor(new byte[] {}, 241));
        // Removes a marker substring from each config value, only when the value is non-empty.
        if (this.appId != null && this.appId.length() > 0) {
            this.appId = this.appId.replace(XorCipher.decodeXor(new byte[] {}, 125), "");
        }
        if (this.appKey != null && this.appKey.length() > 0) {
            this.appKey = this.appKey.replace(XorCipher.decodeXor(new byte[] {}, 58), "");
        }

        // 通知小米SDK用户已同意
        MiCommplatform.getInstance().onUserAgreed(SdkManager.getSdkManager().getCurrentActivity());

        // exitCallback becomes the game's exit handler, and activityCallback is queued with
        // SdkManager so that it can stop the poll.
        OrderPayManager.getInstance().setOpenExitGameCallback(exitCallback);
        SdkManager.getSdkManager().addPendingCallback(activityCallback);

        // 开启轮询任务
        startPolling();
        // startPolling runs first so the callback is set before the first run, which may come at
        // once because the initial delay is 0. After that the task runs 200 ms after each previous
        // run ends.
        ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(pollTask, 0L, 200L, TimeUnit.MILLISECONDS);
        pollTask.setFuture(future);
        // The banner appears two seconds later on the main thread, and only if overlayVisible
        // still holds.
        scheduleShowOverlay();

        // onInitSuccess is called and true returned only when resolveSimCarrierCheck passes;
        // otherwise init reports false after the callbacks and poll are already running.
        if (resolveSimCarrierCheck(context)) {
            onInitSuccess();
            return true;
        }
        return false;
    }

    @Override
    public void requestPay(final Activity activity, final ConfigOptions order) {
        // Before init has been processed the order fails with status -2 without touching the
        // Xiaomi SDK.
        if (!isLoginProcessed()) {
            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 103), StringDecryptor.decrypt2(new byte[] {}, 245));
            order.setStatus(-2);
            notifyPayResult(order);
            return;
        }
        // Logged-in users pay at once. Otherwise login runs first: success calls pay, and failure
        // marks the order status 1.
        boolean loggedIn = this.loggedIn;
        if (loggedIn) {
            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 123), XorCipher.decodeXor(new byte[] {}, 110));
            pay(activity, order, true);
        } else if (!loggedIn) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 97), XorCipher.decodeXor(new byte[] {}, 198));
            login(activity, new ResultCallback() {

                @Override
                public void onSuccess(String userId) {
                    payStatic(XiaomiSdkAgent.this, activity, order, true);
                }

                @Override
                public void onFailure(int code, String error) {
                    order.setSource(XorCipher.decodeXor(new byte[] {}, 247));
                    order.setStatus(1);
                    XiaomiSdkAgent.this.notifyPayResult(order);
                }
            });
        }
    }

    /**
     * Starts the heartbeat, sends a plugin event and opens miLogin. Result 0 stores the user and
     * session, sets loggedIn and calls onSuccess on the UI thread; -18006 is ignored; any other
     * code calls onFailure after one second.
     */
    public final void login(final Activity activity, final ResultCallback callback) {
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 1), XorCipher.decodeXor(new byte[] {}, 255));
        // Each call adds another periodic heartbeat run to the scheduler and replaces the future
        // stored in the task.
        startHeartbeat();
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 207), XorCipher.decodeXor(new byte[] {}, 231));
        PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(),
                StringDecryptor.decrypt2(new byte[] {}, 186));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 164),
                        XorCipher.decodeXor(new byte[] {}, 136) + code);
                switch (code) {
                    case 0:
                        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 119),
                                XorCipher.decodeXor(new byte[] {}, 230));
                        // UserManager is updated only when the SDK returns a non-empty uid.
                        if (info != null && !TextUtils.isEmpty(info.getUid())) {
                            UserInfo userData = new UserInfo();
                            userData.setUid(info.getUid());
                            userData.setNickname(info.getNikename());
                            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 136),
                                    XorCipher.decodeXor(new byte[] {}, 250) + userData.toString());
                            UserManager.getInstance().setUser(userData);
                        }
                        hideOverlay();
                        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 74),
                                StringDecryptor.decrypt2(new byte[] {}, 238));
                        PluginManager.getInstance().event(
                                SdkManager.getSdkManager().getContext(), XorCipher.decodeXor(
                                        new byte[] {}, 26));
                        setUserId(XiaomiSdkAgent.this, info.getUid());
                        setSessionId(XiaomiSdkAgent.this, info.getSessionId());
                        setLoggedIn(XiaomiSdkAgent.this, true);
                        // onSuccess is given an empty string rather than the uid; callers read the
                        // id through getUserId instead.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        });
                        // The event report runs on its own thread after the state above is set, so
                        // it sees the new userId and sessionId.
                        reportEventStatic(XiaomiSdkAgent.this);
                        break;
                    // This code leaves the flags unchanged and calls no callback, so the caller
                    // receives no result.
                    case -18006:
                        break;
                    default:
                        // Delays the failure by 1000 ms and lets only one wait at a time. Failures
                        // at 0 ms and 300 ms: the first sets the flag, the second sees it and is
                        // dropped, and at 1000 ms the flag clears and onFailure runs once with the
                        // first code.
                        if (callback != null && !isLoginInProgress(XiaomiSdkAgent.this)) {
                            setLoginInProgress(XiaomiSdkAgent.this, true);
                            HandlerUtils.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    setLoginInProgress(XiaomiSdkAgent.this, false);
                                    callback.onFailure(code, XorCipher.decodeXor(new byte[] {}, 147) + code);
                                }
                            }, 1000L);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds a one-item MiBuyInfo. getExtras supplies the product code, and a null value fails the
     * order with status -3. getQuality becomes the cp order id. cpUserInfo joins device id, random
     * id and region with two separators.
     */
    public final void pay(Activity activity, ConfigOptions order, boolean autoLogin) {
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 21), XorCipher.decodeXor(new byte[] {}, 156) + order);
        String productCode = order.getExtras();
        if (productCode == null) {
            order.setStatus(-3);
            notifyPayResult(order);
            return;
        }
        String cpUserInfo = DeviceUtils.getDeviceId() + StringDecryptor.decrypt2(new byte[] {}, 255) + DeviceInfoHelper.getOrCreateRandomId() + StringDecryptor.decrypt2(new byte[] {}, 146) + order.getRegion();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(order.getQuality());
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(1);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 39), StringDecryptor.decrypt2(new byte[] {}, 252) + order.getQuality());
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 16), StringDecryptor.decrypt2(new byte[] {}, 54) + cpUserInfo);
        // startPay receives retry true, so a -102 on this first attempt may start one re-login.
        startPay(activity, order, miBuyInfo, true);
    }

    /**
     * Each attempt gets its own PayCallback holding every input, so the result can reissue exactly
     * this purchase.
     */
    public final void startPay(final Activity activity, final ConfigOptions order, final MiBuyInfo miBuyInfo, final boolean autoLogin) {
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
                new PayCallback(this, order, autoLogin, activity, miBuyInfo));
    }

    @Override
    public int getChannelType() {
        return 3;
    }

    @Override
    public int getChannelId() {
        return 106;
    }

    /**
     * The view work is posted to the main handler because Android views may only be changed on the
     * UI thread. Visibility 8 is View.GONE. A null container means nothing was shown, and the
     * method returns without work.
     */
    public final void hideOverlay() {
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 28),
                XorCipher.decodeXor(new byte[] {}, 185) + this.overlayVisible + XorCipher.decodeXor(new byte[] {}, 71) + this.overlayContainer);
        AppContext.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (overlayContainer == null) {
                    return;
                }
                Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 64),
                        StringDecryptor.decrypt2(new byte[] {}, 36));
                overlayContainer.removeAllViews();
                overlayContainer.setVisibility(8);
            }
        });
    }

    /**
     * True when the configured uid is empty or equals one fixed marker value; launchSdkActivity
     * uses this to decide whether to retry login.
     */
    public final boolean isInvalidAccount() {
        String uid = AdConfig.getInstance().getConfigValue(XorCipher.decodeXor(new byte[] {}, 94), "");
        Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 200),
                XorCipher.decodeXor(new byte[] {}, 96) + uid);
        return TextUtils.isEmpty(uid) || uid.equals(StringDecryptor.decrypt2(new byte[] {}, 90));
    }

    /**
     * Finds the first activity of the package that matches the intent action and category, and
     * returns its class name. It returns null when the package is unknown or nothing matches; the
     * log loop only lists candidates.
     */
    public final String resolveActivityClass(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return null;
        }
        Intent intent = new Intent(StringDecryptor.decrypt2(new byte[] {}, 142), null);
        intent.addCategory(XorCipher.decodeXor(new byte[] {}, 102));
        intent.setPackage(pi.packageName);
        List<ResolveInfo> intents = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : intents) {
            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 97), StringDecryptor.decrypt2(new byte[] {}, 49) + ri);
        }
        ResolveInfo mainActivity = intents.isEmpty() ? null : intents.get(0);
        if (mainActivity != null) {
            ActivityInfo actInfo = mainActivity.activityInfo;
            String packN = actInfo.packageName;
            String mainActN = actInfo.name;
            return mainActN;
        }
        return null;
    }

    /**
     * Logs in only when the current activity's class equals the configured name or the resolved
     * entry activity. Otherwise it turns the banner gate off and hides the banner. A failed login
     * with an invalid account calls this method again, so login repeats until the account is valid
     * or the activity no longer matches.
     */
    public final void launchSdkActivity(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 214),
                    XorCipher.decodeXor(new byte[] {}, 163));
            return;
        }
        String expectedPkgName = LaunchConfig.getInstance().getAppValue();
        String currentActivityName = activity.getClass().getName();
        String mainActN = resolveActivityClass(activity, activity.getPackageName());
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 243),
                XorCipher.decodeXor(new byte[] {}, 92) + expectedPkgName + StringDecryptor.decrypt2(new byte[] {}, 81) + currentActivityName + XorCipher.decodeXor(new byte[] {}, 92) + mainActN);
        if (expectedPkgName.equals(currentActivityName) || currentActivityName.equals(mainActN)) {
            login(activity, new ResultCallback() {

                @Override
                public void onSuccess(String userId) {
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 39),
                            XorCipher.decodeXor(new byte[] {}, 190) + userId);
                }

                @Override
                public void onFailure(int code, String error) {
                    Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 91),
                            XorCipher.decodeXor(new byte[] {}, 97));
                    if (isInvalidAccount()) {
                        // This re-entry goes through the login callback, not direct recursion, so
                        // each retry waits for the next SDK result.
                        launchSdkActivityStatic(XiaomiSdkAgent.this, activity);
                    }
                }
            });
        } else {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 16),
                    StringDecryptor.decrypt2(new byte[] {}, 94));
            // With the gate off, later showOverlay calls do nothing until the poll callback sets
            // it again.
            this.overlayVisible = false;
            hideOverlay();
        }
    }

    /**
     * Shows nothing unless overlayVisible holds and a container can be obtained. It replaces any
     * earlier content with one full-size ImageView (-1 is MATCH_PARENT) showing an asset image,
     * and clicking it only logs.
     */
    public final void showOverlay() {
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 203),
                XorCipher.decodeXor(new byte[] {}, 87) + this.overlayVisible);
        if (!this.overlayVisible) {
            return;
        }
        if (this.overlayContainer == null) {
            this.overlayContainer = AdManager2.obtain().getBannerContainer(XorCipher.decodeXor(new byte[] {}, 86));
        }
        if (this.overlayContainer == null) {
            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 25),
                    StringDecryptor.decrypt2(new byte[] {}, 199));
            return;
        }
        this.overlayContainer.removeAllViews();
        ImageView btn = new ImageView(SdkManager.getSdkManager().getContext());
        btn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 74),
                        StringDecryptor.decrypt2(new byte[] {}, 62));
            }
        });
        btn.setImageDrawable(new AssetDrawable(SdkManager.getSdkManager().getCurrentActivity(), XorCipher.decodeXor(new byte[] {}, 191)));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 192), StringDecryptor.decrypt2(new byte[] {}, 158));
        this.overlayContainer.addView(btn);
    }

    public final void startPolling() {
        // Each time pollTask finishes, StateChecker.isActive decides: active turns the banner gate
        // on and starts launchSdkActivity on the current activity, inactive turns it off and hides
        // the banner.
        this.pollTask.setCallback(new TaskCallback() {

            @Override
            public void onFinish() {
                boolean result = StateChecker.isActive();
                Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 127),
                        StringDecryptor.decrypt2(new byte[] {}, 144) + result);
                if (result) {
                    setOverlayVisible(XiaomiSdkAgent.this, true);
                    Activity activity = SdkManager.getSdkManager().getCurrentActivity();
                    launchSdkActivityStatic(XiaomiSdkAgent.this, activity);
                } else {
                    setOverlayVisible(XiaomiSdkAgent.this, false);
                    hideOverlayStatic(XiaomiSdkAgent.this);
                }
            }
        });
    }

    /**
     * Posted to the main handler because showOverlay builds views.
     */
    public final void scheduleShowOverlay() {
        AppContext.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showOverlayStatic(XiaomiSdkAgent.this);
            }
        }, 2000L);
    }

    public final void startHeartbeat() {
        // One Heartbeat instance is reused across logins, and only the scheduler is recreated
        // after a shutdown. Runs start 8 s after scheduling and then follow each other at 1 s
        // gaps.
        if (this.heartbeatTask == null) {
            this.heartbeatTask = new Heartbeat();
        }
        if (this.heartbeatScheduler.isShutdown()) {
            this.heartbeatScheduler = Executors.newScheduledThreadPool(1);
        }
        ScheduledFuture<?> future = this.heartbeatScheduler.scheduleWithFixedDelay(this.heartbeatTask, 8L, 1L, TimeUnit.SECONDS);
        this.heartbeatTask.setFuture(future);
    }

    /**
     * Does nothing once the scheduler is shut down, so repeated calls are harmless. It cancels the
     * stored future with interruption and then shuts the pool down; startHeartbeat later builds a
     * new one.
     */
    public final void stopHeartbeat() {
        Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 38),
                XorCipher.decodeXor(new byte[] {}, 186));
        if (this.heartbeatScheduler == null || this.heartbeatScheduler.isShutdown()) {
            return;
        }
        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 101),
                XorCipher.decodeXor(new byte[] {}, 19));
        if (this.heartbeatTask != null) {
            this.heartbeatTask.cancelFuture(true);
        }
        this.heartbeatScheduler.shutdownNow();
    }

    /**
     * Runs on a new thread because Android forbids network calls on the main thread. appId, userId
     * and sessionId are sorted, signed with appKey and posted as sorted params plus separator plus
     * signature. An empty reply ends the report; any exception is printed and the report is
     * dropped.
     */
    public final void reportEvent() {
        (new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(StringDecryptor.decrypt2(new byte[] {}, 63), getAppId(XiaomiSdkAgent.this));
                params.put(XorCipher.decodeXor(new byte[] {}, 98), getUserId(XiaomiSdkAgent.this));
                params.put(StringDecryptor.decrypt2(new byte[] {}, 41), getSessionId(XiaomiSdkAgent.this));
                String params_str = ParamSigner.sortedParams(params);
                try {
                    String sign = ParamSigner.sign(params, getAppKey(XiaomiSdkAgent.this));
                    String result = httpPostStatic(XiaomiSdkAgent.this, getLogTag(), params_str + StringDecryptor.decrypt2(new byte[] {}, 161) + sign);
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 216), XorCipher.decodeXor(new byte[] {}, 46) + result);
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject resp = new JSONObject(result);
                    String eventType = StringDecryptor.decrypt2(new byte[] {}, 170);
                    String channel = StringDecryptor.decrypt2(new byte[] {}, 56);
                    // status defaults to -1. Only 200 lets a second code choose event type and
                    // channel: 407, 408 or 409 select their own pair, and any other value keeps
                    // the defaults.
                    int status = resp.optInt(StringDecryptor.decrypt2(new byte[] {}, 227), -1);
                    int money = resp.optInt(XorCipher.decodeXor(new byte[] {}, 41));
                    Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 144), XorCipher.decodeXor(new byte[] {}, 208) + money);
                    if (200 == status) {
                        switch (resp.optInt(XorCipher.decodeXor(new byte[] {}, 200), -1)) {
                            case 409:
                                eventType = StringDecryptor.decrypt2(new byte[] {}, 229);
                                channel = StringDecryptor.decrypt2(new byte[] {}, 180);
                                break;
                            case 407:
                                eventType = XorCipher.decodeXor(new byte[] {}, 24);
                                channel = XorCipher.decodeXor(new byte[] {}, 199);
                                break;
                            case 408:
                                eventType = XorCipher.decodeXor(new byte[] {}, 187);
                                channel = StringDecryptor.decrypt2(new byte[] {}, 254);
                                break;
                        }
                    }
                    HashMap<String, String> eventData = new HashMap<String, String>();
                    eventData.put(StringDecryptor.decrypt2(new byte[] {}, 242), eventType);
                    eventData.put(StringDecryptor.decrypt2(new byte[] {}, 107), channel);
                    eventData.put(XorCipher.decodeXor(new byte[] {}, 167), StringDecryptor.decrypt2(
                            new byte[] {}, 196));
                    // The amount is added only when positive; with status 200, code 408 and money
                    // 6 the event carries the third pair and an amount of "6".
                    if (money > 0) {
                        eventData.put(XorCipher.decodeXor(new byte[] {}, 245), String.valueOf(money));
                    }
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 156),
                            StringDecryptor.decrypt2(new byte[] {}, 158));
                    PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(),
                            StringDecryptor.decrypt2(new byte[] {}, 90), eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })).start();
    }

    /**
     * Sends postArgs as the body with caching off and 10 s connect and read timeouts. Only a 200
     * reply is read, and a separator is appended after each line. Another status or any exception
     * gives an empty string, which reportEvent treats as no result.
     */
    public final String httpPost(String httpUrl, String postArgs) {
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecryptor.decrypt2(new byte[] {}, 217));
            conn.setRequestProperty(XorCipher.decodeXor(new byte[] {}, 145),
                    StringDecryptor.decrypt2(new byte[] {}, 206));
            conn.setRequestProperty(StringDecryptor.decrypt2(new byte[] {}, 246),
                    XorCipher.decodeXor(new byte[] {}, 10));
            conn.setRequestProperty(StringDecryptor.decrypt2(new byte[] {}, 37),
                    XorCipher.decodeXor(new byte[] {}, 212));
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(postArgs);
            out.flush();
            out.close();
            if (conn.getResponseCode() == 200) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream(), StringDecryptor.decrypt2(
                        new byte[] {}, 67));
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append(StringDecryptor.decrypt2(new byte[] {}, 238));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }

    @Override
    public String getChannelName() {
        return StringDecryptor.decrypt2(new byte[] {}, 84);
    }

    /**
     * The dialog's action kills this app's own process; requestExit is issued right after the
     * dialog is shown.
     */
    public void exitApp() {
        SdkManager.getInstance().showDialog(new Runnable() {

            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        SdkManager.getInstance().requestExit();
    }

    /**
     * Tells Xiaomi whether the cp order was delivered. PayCallback calls it after a successful
     * payment with delivered true.
     */
    public final void reportOrder(String cpOrderId, String errMsg, boolean delivered) {
        MiReportOrder reportOrder = new MiReportOrder();
        reportOrder.setCpOrderId(cpOrderId);
        reportOrder.setDelivery(delivered);
        reportOrder.setErrMsg(errMsg);
        MiCommplatform.getInstance().miReportOrder(reportOrder);
    }

    @Override
    public void onActivityStop(Activity activity) {
        super.onActivityStop(activity);
        // Leaving the activity resets the exit guard, so the next exit request can open the dialog
        // again.
        exiting = false;
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        if (exiting) {
            exiting = false;
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
    }

    /**
     * Ignored while a dialog is already open. A logged-in user gets miAppExit: a confirmed exit
     * stops the heartbeat and hands off to StateChecker.handleExit, CODE_BUSY falls back to
     * exitApp, and other codes only clear the guard. A user who is not logged in goes straight to
     * exitApp.
     */
    public Runnable exitCallback = new Runnable() {
        @Override
        public void run() {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[] {}, 150), XorCipher.decodeXor(new byte[] {}, 53) + isExiting(XiaomiSdkAgent.this));
            if (isExiting(XiaomiSdkAgent.this)) {
                return;
            }
            if (isLoggedIn(XiaomiSdkAgent.this)) {
                setExiting(XiaomiSdkAgent.this, true);
                MiCommplatform.getInstance().miAppExit(SdkManager.getSdkManager().getCurrentActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 242), StringDecryptor.decrypt2(new byte[] {}, 209) + code + XorCipher.decodeXor(new byte[] {}, 204)
                                + isLoggedIn(XiaomiSdkAgent.this));
                        setExiting(XiaomiSdkAgent.this, false);
                        if (code == MiCommplatform.EXIT_CONFIRMED) {
                            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 55), XorCipher.decodeXor(new byte[] {}, 87));
                            hideOverlayTask(XiaomiSdkAgent.this);
                            StateChecker.handleExit(SdkManager.getSdkManager().getCurrentActivity());
                        } else if (code == MiCommplatform.CODE_BUSY) {
                            exitApp();
                        }
                    }
                });
            } else {
                exitApp();
            }
        }
    };

    /**
     * Whatever code arrives, it sets stop-requested on pollTask.
     */
    public SdkManager.InitCallback activityCallback = new SdkManager.InitCallback() {
        @Override
        public void onResult(final int code) {
            Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 187), XorCipher.decodeXor(new byte[] {}, 142));
            getSdkHelper(XiaomiSdkAgent.this).setStopRequested(true);
        }
    };

    /**
     * The static accessors below let the anonymous classes, PayCallback and PayRetryCallback read
     * and write instance state; each is a single field access or call.
     */
    public static String getUserId(XiaomiSdkAgent ins) {
        return ins.userId;
    }

    /**
     * Only stops the heartbeat; the banner container is left as it is.
     */
    public static void hideOverlayTask(XiaomiSdkAgent ins) {
        ins.stopHeartbeat();
    }

    public static FrameLayout getOverlayContainer(XiaomiSdkAgent ins) {
        return ins.overlayContainer;
    }

    public static String getAppId(XiaomiSdkAgent ins) {
        return ins.appId;
    }

    public static boolean setLoggedIn(XiaomiSdkAgent ins, boolean val) {
        ins.loggedIn = val;
        return val;
    }

    public static String getSessionId(XiaomiSdkAgent ins) {
        return ins.sessionId;
    }

    public static boolean setExiting(XiaomiSdkAgent ins, boolean val) {
        return ins.exiting = val;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static boolean isLoginInProgress(XiaomiSdkAgent ins) {
        return ins.loginInProgress;
    }

    public static void payStatic(XiaomiSdkAgent ins, Activity act, ConfigOptions cfg, boolean val) {
        ins.pay(act, cfg, val);
    }

    public static String setSessionId(XiaomiSdkAgent ins, String val) {
        return ins.sessionId = val;
    }

    public static String httpPostStatic(XiaomiSdkAgent ins, String url, String body) {
        return ins.httpPost(url, body);
    }

    public static boolean setLoginInProgress(XiaomiSdkAgent ins, boolean val) {
        return ins.loginInProgress = val;
    }

    public static void hideOverlayStatic(XiaomiSdkAgent ins) {
        ins.hideOverlay();
    }

    public static void showOverlayStatic(XiaomiSdkAgent ins) {
        ins.showOverlay();
    }

    public static void payWithInfoStatic(XiaomiSdkAgent ins, Activity act, ConfigOptions cfg, MiBuyInfo info, boolean val) {
        ins.startPay(act, cfg, info, val);
    }

    public static void loginStatic(XiaomiSdkAgent ins, Activity act, ResultCallback val) {
        ins.login(act, val);
    }

    public static boolean isLoggedIn(XiaomiSdkAgent ins) {
        return ins.loggedIn;
    }

    /**
     * transactionId lands in MiReportOrder's errMsg and outTradeNo in its cp order id.
     */
    public static void reportOrderStatic(XiaomiSdkAgent ins, String outTradeNo, String transactionId, boolean success) {
        ins.reportOrder(outTradeNo, transactionId, success);
    }

    public static String setUserId(XiaomiSdkAgent ins, String val) {
        return ins.userId = val;
    }

    public static void reportEventStatic(XiaomiSdkAgent ins) {
        ins.reportEvent();
    }

    public static void launchSdkActivityStatic(XiaomiSdkAgent ins, Activity act) {
        ins.launchSdkActivity(act);
    }

    public static String getAppKey(XiaomiSdkAgent ins) {
        return ins.appKey;
    }

    public static boolean isInvalidUid(XiaomiSdkAgent ins) {
        return ins.isInvalidAccount();
    }

    public static boolean isExiting(XiaomiSdkAgent ins) {
        return ins.exiting;
    }

    public static boolean setOverlayVisible(XiaomiSdkAgent ins, boolean val) {
        return ins.overlayVisible = val;
    }

    /**
     * Returns pollTask, the TimeoutTask driven by the 200 ms poll.
     */
    public static TimeoutTask getSdkHelper(XiaomiSdkAgent ins) {
        return ins.pollTask;
    }

    /**
     * Login outcome for the callers of login. onSuccess gets an empty string from login, and
     * onFailure gets the SDK code with a message built from it.
     */
    public interface ResultCallback {
        void onSuccess(String userId);

        void onFailure(int code, String error);
    }
}
