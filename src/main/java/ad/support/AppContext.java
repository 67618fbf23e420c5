/*
 * Holds process-wide static state: one context, a random per-process id, an on/off switch, debug
 * and log switches, and two Handlers. init must run before getContext, getApplication or
 * getWorkerHandler, because checkInitialized throws IllegalStateException while context is still
 * null. init keeps the first context it stores, and starts StartupTaskRunner only when that
 * context is an Application. The debug and log setters pass the new value on to the logger, to a
 * broadcast sender and to the landing page SDK.
 */
package ad.support;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

import app.startup.StartupTaskRunner;

import analytics.tracking.BroadcastSender;
import app.crypto.XorCipher;

import java.util.UUID;

/**
 * 上下文相关。如果需要全局的上下文 {@link Context}，统一到这里来。
 *
 */
public final class AppContext {
    public static Context context;
    public static String uuid;
    public static boolean enabled = true;
    /**
     * Built when the class loads on the main looper, so posting to it needs no init call.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler workerHandler;
    public static boolean debugEnabled;
    public static boolean logEnabled;

    public static void checkInitialized() {
        if (context == null)
            throw new IllegalStateException(XorCipher.decodeXor(new byte[]{
                    (byte)0x9E, (byte)0xC0, (byte)0xF3, (byte)0x5C, (byte)0xB7, (byte)0x36, (byte)0x22, (byte)0xE3, (byte)0xED, (byte)0x66, (byte)0x4F, (byte)0x87, (byte)0x7C, (byte)0x33, (byte)0x95, (byte)0xA3, (byte)0x4D, (byte)0xAD, (byte)0xE0, (byte)0xF0, (byte)0x2A, (byte)0xE8, (byte)0xD5, (byte)0x99, (byte)0x37, (byte)0x38, (byte)0xFA, (byte)0xF2, (byte)0x73, (byte)0x59
            }, 56));
    }

    public static Application getApplication() {
        checkInitialized();
        // When the stored context is not itself an Application, its application context is cast
        // instead. The cast throws ClassCastException if that is not an Application either.
        Context ctx = context instanceof Application ? context : context.getApplicationContext();
        return (Application) ctx;
    }

    public static Context getContext() {
        checkInitialized();
        return context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 初始化一个全局的上下文。
     *
     * @param context 任意的上下文都可以
     */
    public static void init(Context context) {
        // Once a context is stored, later calls never replace it, so every caller shares the first
        // context.
        if (AppContext.context == null) {
            AppContext.context = context instanceof Application ? context : DeviceInfo.getAppContext(context);
        }

        // The id is made once per process, and repeated init calls keep it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }

        // This runs on every init call whose stored context is an Application, not only on the
        // first one.
        if (AppContext.context instanceof Application) {
            StartupTaskRunner.initAll((Application) AppContext.context);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getUuid() {
        return uuid;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setEnabled(boolean enabled) {
        AppContext.enabled = enabled;
    }

    public static Handler getWorkerHandler() {
        checkInitialized();
        // Double-checked creation: the outer test skips the lock after the first call, and the
        // inner test, under the class lock, stops two threads from each starting a HandlerThread.
        if (workerHandler == null) {
            synchronized (AppContext.class) {
                if (workerHandler == null) {
                    HandlerThread thread = new HandlerThread(XorCipher.decodeXor(new byte[]{
                            (byte)0xB1, (byte)0x29, (byte)0x68, (byte)0x5E, (byte)0x31, (byte)0xEC, (byte)0x27, (byte)0xBB, (byte)0xDB, (byte)0xDE, (byte)0xB1, (byte)0xEC
                    }, 29) + context.getPackageName());
                    // The thread must be started before getLooper, which waits until the new
                    // thread has prepared its looper.
                    if (!thread.isAlive()) thread.start();
                    workerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return workerHandler;
    }

    public static void setDebug(boolean debug) {
        AppContext.debugEnabled = debug;
        Logger.setDebugEnabled(debug);
        BroadcastSender.sendFirstBroadcast(debug);
        LandingPageSDK.setDebugOn(debug);
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        BroadcastSender.sendSecondBroadcast(enabled);
    }
}
