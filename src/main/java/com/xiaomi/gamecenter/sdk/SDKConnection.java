/*
 * Keeps one binding to the platform's service app and reports its progress to a single Callback.
 * connect drops any earlier binding and then binds. If the bind succeeds, a 10 s timeout is posted
 * to the main handler; if it fails, the latch is released and onConnectFailed runs. setService
 * stores the bound service, and a non-null service makes getConnectStatus 0; disconnect clears it
 * and unbinds. Static accessors hand the fields to the service connection class.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.concurrent.CountDownLatch;

/** The SDK's binding to the platform's service app: connect with a timeout, hold the service, report to a callback. */
public class SDKConnection {
    /** What the SDK shows the user about the connection. */
    public interface Callback {
        void connected(IGameCenterSDK service);

        void onTimeout();

        void onTimeoutCanceled();

        void onConnectFailed();
    }

    static final long CONNECT_TIMEOUT_MS = 10000L;
    private static final SDKConnection INSTANCE = new SDKConnection();

    /**
     * Timeout and failure callbacks run on the main looper because they show dialogs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                try {
                    callback.onTimeout();
                } catch (Resources.NotFoundException e) {
                    Logger.e(MiCommplatform.TAG, "timeout dialog layout missing: " + e.getMessage());
                }
            }
        }
    };
    private Context context;
    private MiAppInfo appInfo;
    private final Bundle connectParams = new Bundle();
    private Callback callback;
    private CountDownLatch connectLatch;
    private SdkServiceConnection serviceConnection;
    /**
     * Written by setService and disconnect and read from other threads by getConnectStatus and
     * getService, hence volatile.
     */
    private volatile IGameCenterSDK service;

    public static SDKConnection getInstance() {
        return INSTANCE;
    }

    /** Binds the service app and waits at most the timeout for it; the callback hears of a timeout or a failure. */
    public void connect(Context ctx, MiAppInfo info, Callback cb) {
        // Clears the timeout, the service and the binding of any earlier attempt before the fields
        // are reused.
        disconnect();
        // The application context outlives any one activity, so the binding lasts across screens.
        context = ctx.getApplicationContext();
        appInfo = info;
        callback = cb;
        connectParams.putString("packageName", context.getPackageName());
        // A new latch for each attempt; awaitConnect waits on whichever latch is current.
        connectLatch = new CountDownLatch(1);
        serviceConnection = new SdkServiceConnection(this);
        // The package makes the intent explicit, which newer Android requires of bindService; if
        // bindService throws anyway, that is treated as a failed bind.
        Intent intent = new Intent(IGameCenterSDK.DESCRIPTOR).setPackage(AppInfoHelper.targetPackageName);
        boolean bound;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
            bound = false;
        }
        if (bound) {
            handler.postDelayed(timeout, CONNECT_TIMEOUT_MS);
        } else {
            // There is no binding to undo, so disconnect must not try to unbind it; the latch is
            // released so that awaitConnect returns at once.
            serviceConnection = null;
            connectLatch.countDown();
            onConnectFailed();
        }
    }

    /** Blocks until the connection attempt has ended. */
    public boolean awaitConnect(long millis) throws InterruptedException {
        // Returns true without waiting when no attempt has begun; otherwise it returns false if
        // the time runs out first.
        return connectLatch == null || connectLatch.await(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public void disconnect() {
        // Removing the timeout first keeps an old attempt's timeout dialog from firing later.
        handler.removeCallbacks(timeout);
        service = null;
        unbindService(this);
    }

    public void onLoginSuccess() {
        Logger.i(MiCommplatform.TAG, "signed in through the service");
    }

    /**
     * While the game is paused the pending timeout is dropped; nothing here posts it again.
     */
    public void onPause() {
        handler.removeCallbacks(timeout);
    }

    public void cancelConnectTimeout() {
        handler.removeCallbacks(timeout);
        if (callback != null) {
            callback.onTimeoutCanceled();
        }
    }

    public void onConnectRejected() {
        // Code 2 is the service's refusal code, as in ConnServiceNew.
        onConnectError(new ErrorInfo(2, "rejected"));
    }

    public void onConnectError(ErrorInfo error) {
        Logger.e(MiCommplatform.TAG, "service connection error " + error.code + " " + error.message);
        onConnectFailed();
    }

    public void onConnectFailed() {
        handler.removeCallbacks(timeout);
        if (callback != null) {
            // Posted so the failure dialog is shown on the main thread even when the failure is
            // reported from a binder thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onConnectFailed();
                    } catch (Resources.NotFoundException e) {
                        Logger.e(MiCommplatform.TAG, "connect-failed dialog layout missing: " + e.getMessage());
                    }
                }
            });
        }
    }

    /** 0 while the service is connected, else -1. */
    public static int getConnectStatus() {
        return INSTANCE.service != null ? 0 : -1;
    }

    public static IGameCenterSDK getService() {
        return INSTANCE.service;
    }

    public static void setService(SDKConnection conn, IGameCenterSDK sdk) {
        conn.service = sdk;
        // Only a non-null service reports connected; setting null just clears it.
        if (sdk != null && conn.callback != null) {
            conn.callback.connected(sdk);
        }
    }

    public static long getServiceVersionCode(Context ctx, String packageName) {
        return AppInfoHelper.getPackageVersionCode(ctx, packageName);
    }

    public static Context getContext(SDKConnection conn) {
        return conn.context;
    }

    public static MiAppInfo getAppInfo(SDKConnection conn) {
        return conn.appInfo;
    }

    public static Bundle getConnectParams(SDKConnection conn) {
        return conn.connectParams;
    }

    public static Callback getCallback(SDKConnection conn) {
        return conn.callback;
    }

    public static CountDownLatch getConnectLatch(SDKConnection conn) {
        return conn.connectLatch;
    }

    public static void unbindService(SDKConnection conn) {
        // Skips the unbind when nothing is bound or connect never ran; the field is cleared even
        // if unbindService throws, so no second unbind is tried.
        if (conn.serviceConnection != null && conn.context != null) {
            try {
                conn.context.unbindService(conn.serviceConnection);
            } catch (Exception e) {
                Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
            }
            conn.serviceConnection = null;
        }
    }
}
