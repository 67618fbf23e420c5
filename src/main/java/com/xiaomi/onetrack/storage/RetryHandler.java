/*
 * Schedules and retries uploads of tracked records on a Looper thread. Message codes other than
 * CHECK_WHAT name a record type and are passed to ReportUploader.uploadRecords. A failed upload
 * starts a single CHECK_WHAT retry chain whose delay, held in currentDelay, doubles up to
 * MAX_BACKOFF and resets to BASE_DELAY after a successful retry. While that chain is pending,
 * scheduleMessage adds no new uploads. The constructor also registers a NetworkReceiver that calls
 * back into this handler.
 */
package com.xiaomi.onetrack.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.xiaomi.onetrack.config.TrackConfig;
import ad.support.AppContext;
import ad.support.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Message codes 0, 1 and 2 are record types; they must stay distinct from CHECK_WHAT (1000) so a
 * retry is never taken for an upload.
 */
public class RetryHandler extends Handler {
    private static final int MAX_DELAY = 20*60*1000;
    private static final int MEDIUM_DELAY = 15*1000;
    private static final int SHORT_DELAY = 5*1000;
    private static final String LOG_TAG = null;
    private final int BASE_DELAY = 10 *1000;
    private final int MAX_BACKOFF = 20*60 *1000;

    /**
     * Delay before the next CHECK_WHAT retry; it is changed only on this handler's thread by
     * retryCheck.
     */
    private int currentDelay;
    private final int CHECK_WHAT = 1000;
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    private BroadcastReceiver networkReceiver;

    public RetryHandler(Looper looper) {
        super(looper);
        currentDelay = BASE_DELAY;
        networkReceiver = new NetworkReceiver(this);
        // Registration happens in the constructor, so the receiver's callbacks may arrive as soon
        // as the handler exists.
        registerReceiver(AppContext.getContext());
    }

    public static AtomicBoolean getReceiverRegistered(RetryHandler handler) {
        return handler.receiverRegistered;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, retries included, is dropped without rescheduling when credentials are
        // invalid, tracking is not allowed, or getEnabled() returns true.
        if (!TrackConfig.hasValidCredentials() || !TrackConfig.isTrackingAllowed() ||
                TrackConfig.getEnabled()) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 181), StringDecryptor.decrypt2(new byte[]{}, 93)
                    + TrackConfig.hasValidCredentials() + XorCipher.decodeXor(new byte[]{}, 196) + TrackConfig.isTrackingAllowed()
                    + StringDecryptor.decrypt2(new byte[]{}, 143) + TrackConfig.getEnabled());
            return;
        }
        if (msg.what == CHECK_WHAT) {
            retryCheck();
        } else {
            boolean result = ReportUploader.getInstance().uploadRecords(msg.what);
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 175), XorCipher.decodeXor(new byte[]{}, 127) + result +
                            XorCipher.decodeXor(new byte[]{}, 145) + msg.what);
            if (!result) {

                Logger.debug(XorCipher.decodeXor(new byte[]{}, 240), XorCipher.decodeXor(new byte[]{}, 43));
                // Only one retry chain is kept: a second failed upload while a check is pending
                // leaves the existing timer and its delay unchanged.
                if (!hasMessages(CHECK_WHAT)) {
                    sendEmptyMessageDelayed(CHECK_WHAT, currentDelay);
                    Logger.debug(XorCipher.decodeXor(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 60) + currentDelay);
                }
            }
        }
    }


    public void startChecks(){
        TaskExecutor.execute(new StartChecksTask(this));
    }

    /**
     * While a retry is pending, new uploads are held back. Otherwise an already queued message of
     * this type is kept unless isRightNow is set, in which case it is replaced with one at zero
     * delay.
     */
    public void scheduleMessage(int TrackEnum, boolean isRightNow) {
        if (hasMessages(CHECK_WHAT)) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 75) + TrackEnum);
            return;
        }
        if (isRightNow) {
            removeMessages(TrackEnum);
        }

        if (!hasMessages(TrackEnum)) {
            // With isRightNow false, the delay is the configured interval for this record type, so
            // a queued timer is not pushed back by later calls.
            long timeMillis = isRightNow ? 0: TrackConfig.getInterval(TrackEnum);
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 75), StringDecryptor.decrypt2(new byte[]{}, 201) + TrackEnum
                    + XorCipher.decodeXor(new byte[]{}, 143) + timeMillis);
            sendDelayed(TrackEnum, timeMillis);
        }

    }


    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecryptor.decrypt2(new byte[]{}, 163));
            // Passing this handler as the scheduler makes onReceive run on this handler's Looper
            // thread, the same thread as handleMessage.
            context.registerReceiver(networkReceiver, intentFilter, null, this);
        } catch (Exception e) {
            // A failed registration is only logged, and the handler keeps working without network
            // callbacks.
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 77), XorCipher.decodeXor(new byte[]{}, 229) + e);

        }
    }

    private void sendDelayed(int TrackEnum, long timeMillis) {
        // Removing first keeps at most one pending message per record type.
        removeMessages(TrackEnum);
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 61), XorCipher.decodeXor(new byte[]{}, 167) + TrackEnum
                + StringDecryptor.decrypt2(new byte[]{}, 13) + timeMillis);
        sendEmptyMessageDelayed(TrackEnum, timeMillis);
    }

    private void retryCheck() {
        // Retries always upload type 2 records.
        boolean result = ReportUploader.getInstance().uploadRecords(2);
        if (!result) {
            removeMessages(CHECK_WHAT);
            // Double the retry delay, capped at MAX_BACKOFF.
            currentDelay = currentDelay * 2;
            if (currentDelay > MAX_BACKOFF) {
                currentDelay = MAX_BACKOFF;
            }
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 238) + currentDelay);
            sendEmptyMessageDelayed(CHECK_WHAT, currentDelay);
        } else {
            // A success resets the backoff, so the next failure waits 10 s again.
            currentDelay = BASE_DELAY;
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 239), XorCipher.decodeXor(new byte[]{}, 243));
        }
    }

}
