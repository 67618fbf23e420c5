/*
 * Runs EventUploader.upload on a dedicated background thread, driven by delayed Handler messages.
 * A lazily created singleton starts a HandlerThread, builds an UploadHandler on its Looper and
 * registers a broadcast receiver with the application context. scheduleUpload queues message 0
 * with the delay given by TrackConfig.getInterval(0), unless one is already queued. Message 10
 * only checks connectivity and, if connected, queues message 0 after 1000 ms. Any other message
 * runs the upload on the handler thread.
 */
package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.TrackConfig;
import ad.support.Logger;

import app.crypto.StringDecryptor;

public class UploadScheduler {
    private static final String TAG = null;
    /**
     * The receiver is built holding this scheduler, and getHandler gives outside code access to
     * the handler.
     */
    private BroadcastReceiver receiver = new UploadTriggerReceiver(this);
    private UploadHandler handler;
    // Message that checks connectivity before an upload is scheduled
    private static final int MSG_NETWORK_CHECK = 10;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * scheduler.
     */
    private static volatile UploadScheduler instance;

    private UploadScheduler() {
        HandlerThread handlerThread = new HandlerThread(StringDecryptor.decrypt2(new byte[0], 214));
        handlerThread.start();
        this.handler = new UploadHandler(handlerThread.getLooper());
        // The handler is assigned before the receiver is registered.
        registerReceiver(ad.support.AppContext.getContext());
    }

    public static UploadHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void scheduleUpload() {
        this.handler.schedule(0);
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * A null context skips registration, and any registration exception is logged rather than
     * thrown.
     */
    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecryptor.decrypt2(new byte[0], 74));
            context.registerReceiver(this.receiver, intentFilter);
        } catch (Exception e) {
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 19), StringDecryptor.decrypt2(new byte[0], 86) + e);
        }
    }

    public static final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        /**
         * If a message with this what is already queued, it is left in place, so repeated calls do
         * not push its due time back.
         */
        public void schedule(int what) {
            if (!hasMessages(what)) {
                long delay = TrackConfig.getInterval(what);
                Logger.debug(StringDecryptor.decrypt2(new byte[0], 245), StringDecryptor.decrypt2(new byte[0], 208) + what + StringDecryptor.decrypt2(new byte[0], 165) + delay);
                sendDelayed(what, delay);
                return;
            }
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 70), StringDecryptor.decrypt2(new byte[0], 64) + what);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 171), StringDecryptor.decrypt2(new byte[0], 95) + message.what);
            // Message 10 never uploads itself; when offline it just returns without rescheduling.
            if (message.what == UploadScheduler.MSG_NETWORK_CHECK) {
                boolean connected = com.xiaomi.onetrack.http.NetworkUtils.isNetworkConnected();
                Logger.debug(StringDecryptor.decrypt2(new byte[0], 31), StringDecryptor.decrypt2(new byte[0], 34) + connected);
                if (connected) {
                    // This bypasses schedule, so the configured interval and the pending-message
                    // check are skipped, and any queued message 0 is replaced by one due in 1000
                    // ms.
                    sendDelayed(0, 1000);
                    return;
                }
                return;
            }
            // Upload runs synchronously on the handler thread, so later messages wait until it
            // returns.
            EventUploader.upload();
        }

        public void cancelAll() {
            removeCallbacksAndMessages((Object) null);
        }

        private void sendDelayed(int what, long delay) {
            // Removing first keeps at most one queued message per what value.
            removeMessages(what);
            Logger.debug(StringDecryptor.decrypt2(new byte[0], 74), StringDecryptor.decrypt2(new byte[0], 194) + what + StringDecryptor.decrypt2(new byte[0], 62) + delay);
            sendEmptyMessageDelayed(what, delay);
        }
    }
}
