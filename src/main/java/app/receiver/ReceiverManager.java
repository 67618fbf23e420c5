/*
 * Keeps one process-wide DownloadReceiver and the DownloadListener objects stored in it. The first
 * addListener call registers that receiver on the context. It then registers the receiver held by
 * the PackageReceiver singleton under a second filter, on a shared background HandlerThread. Later
 * calls only add listeners, and removeListener detaches one. The registered flag and the receiver
 * are shared state reached through getInstance.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import app.download.receiver.DownloadReceiver;
import ad.support.AppContext;
import app.launch.intent.LogUtil;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiverManager {
    public static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();
    public static ReceiverManager instance = null;
    public DownloadReceiver actionReceiver;
    public Context context;
    public boolean registered;
    public HashMap<String, RangeInfo> rangeMap;

    public ReceiverManager() {
        this.registered = false;
        this.rangeMap = new HashMap<>();
        this.context = AppContext.getContext();
    }

    public static ReceiverManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(DownloadListener downloadListener) {
        LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 103));
        try {
            // Before the first addListener there is no receiver, so removal does nothing.
            if (this.actionReceiver != null) {
                this.actionReceiver.listeners.remove(downloadListener);
            }
        } catch (Exception e) {
            LogUtil.logException(XorCipher.decodeXor(new byte[]{}, 217), StringDecryptor.decrypt2(new byte[]{}, 118), e);
        }
    }

    public void addListener(DownloadListener downloadListener) {
        LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 165), StringDecryptor.decrypt2(new byte[]{}, 42));
        // Registration happens only on the first call. The flag is set right after the
        // DownloadReceiver is registered, so later calls go straight to adding the listener.
        if (!this.registered) {
            LogUtil.logDebug(XorCipher.decodeXor(new byte[]{}, 89), StringDecryptor.decrypt2(new byte[]{}, 128));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(XorCipher.decodeXor(new byte[]{}, 227));
            this.actionReceiver = new DownloadReceiver();
            this.context.registerReceiver(this.actionReceiver, intentFilter);
            this.registered = true;
            if (PackageReceiver.instance == null) {
                synchronized (PackageReceiver.class) {
                    if (PackageReceiver.instance == null) {
                        PackageReceiver.instance = new PackageReceiver();
                    }
                }
            }
            PackageReceiver packageReceiver = PackageReceiver.instance;
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(StringDecryptor.decrypt2(new byte[]{}, 236));
            packageFilter.addDataScheme(XorCipher.decodeXor(new byte[]{}, 32));
            Context appContext = AppContext.getContext();
            BroadcastReceiver receiver = packageReceiver.receiver;
            // Checked before the worker handler is built because the thread name uses
            // AppContext.context's package name.
            if (AppContext.context == null) {
                throw new IllegalStateException(XorCipher.decodeXor(new byte[]{}, 30));
            }
            // Lazily creates the shared background handler used for receiver callbacks.
            if (AppContext.workerHandler == null) {
                synchronized (AppContext.class) {
                    if (AppContext.workerHandler == null) {
                        HandlerThread thread = new HandlerThread(StringDecryptor.decrypt2(new byte[]{}, 122) + AppContext.context.getPackageName());
                        // getLooper needs a started thread. A freshly built HandlerThread is not
                        // alive, so start runs here.
                        if (!thread.isAlive()) {
                            thread.start();
                        }
                        AppContext.workerHandler = new Handler(thread.getLooper());
                    }
                }
            }
            // Callbacks for this receiver run on the worker thread rather than the main thread,
            // and no permission is required of the sender.
            appContext.registerReceiver(receiver, packageFilter, null, AppContext.workerHandler);
        }
        if (downloadListener != null) {
            // A null listener still triggers registration but is not added. This line relies on
            // the actionReceiver set by the first call.
            this.actionReceiver.listeners.add(downloadListener);
        }
    }
}
