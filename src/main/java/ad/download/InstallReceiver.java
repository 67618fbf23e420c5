/*
 * Receives a custom broadcast and checks two things: that its action equals a fixed value, and
 * that its token extra equals the token given at construction. If both match, it reads status,
 * value and error-code extras on a worker executor and maps them to one or two calls on the
 * registered DownloadCallback. setListener registers that callback and clearListener removes it.
 * Each notify method logs, then forwards to the callback held at that moment, so events that
 * arrive with no listener are dropped.
 */
package ad.download;

import app.crypto.XorCipher;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ad.support.Logger;
import ad.support.ThreadPools;
import app.crypto.StringDecryptor;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Compared with the broadcast's token extra. TextUtils.equals treats two nulls as equal, so a
     * null token accepts broadcasts that lack the extra.
     */
    public String token;
    public DownloadCallback listener;

    public InstallReceiver(String token) {
        this.token = token;
    }

    /**
     * Null is ignored, so an existing listener can only be removed through clearListener.
     */
    public void setListener(DownloadCallback listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    private void notifyReady() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 196),
                StringDecryptor.decrypt2(new byte[]{}, 166));
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if clearListener runs in between on another thread.
        DownloadCallback callback = this.listener;
        if (callback != null)
            callback.onDownloadResume();
    }

    private void notifyInstallStart() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 166),
                StringDecryptor.decrypt2(new byte[]{}, 33));
        DownloadCallback callback = this.listener;
        if (callback != null)
            callback.onInstallStart();
    }

    private void notifyInstallFailed() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 106),
                XorCipher.decodeXor(new byte[]{}, 232));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onFailedWithMessage(null, null);
    }

    private void notifyInstallError() {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 16),
                StringDecryptor.decrypt2(new byte[]{}, 160));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onDownloadStart(null);
    }

    private void notifyInstallSuccess() {
        Logger.debug(XorCipher.decodeXor(new byte[]{},
                48),
                StringDecryptor.decrypt2(new byte[]{}, 35));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onInstallSuccess();
    }

    private void notifyInstallStatus(int statusCode) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 87),
                StringDecryptor.decrypt2(new byte[]{}, 208));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onFailed(null, statusCode);
    }

    private void notifyErrorCode(int errorCode) {
        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 172),
                StringDecryptor.decrypt2(new byte[]{}, 208));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onProgress(errorCode);
    }

    private void notifyInstallPending() {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 144),
                XorCipher.decodeXor(new byte[]{}, 180));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onDownloadPause(null);
    }

    private void notifyProgressValue(int progress) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 12),
                StringDecryptor.decrypt2(new byte[]{}, 164));
        DownloadCallback callback = listener;
        if (callback != null)
            callback.onCancelled(null, progress);
    }

    /**
     * Later broadcasts still pass the action and token checks, but the events they produce are
     * dropped.
     */
    public void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rejects null intents and intents with a null or empty action before any comparison.
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
        final String action = intent.getAction();
        if (!StringDecryptor.decrypt2(new byte[]{}, 4).equals(action))   // 自定义广播
            return;
        final String token = intent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 29));
        if (!TextUtils.equals(this.token, token))       //判断广播是否匹配
            return;

        // The extras are read and the callbacks made on the worker executor, not on the thread
        // that calls onReceive, so listeners must tolerate being called from that executor.
        ThreadPools.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE marks a missing extra. As a status it matches no case, so
                // nothing is reported.
                int status = intent.getIntExtra(XorCipher.decodeXor(new byte[]{}, 201), Integer.MIN_VALUE);
                int value = intent.getIntExtra(XorCipher.decodeXor(new byte[]{}, 85), Integer.MIN_VALUE);
                int errorCode = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 7), Integer.MIN_VALUE);
                final Object[] objects = {};
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 159), objects);
                switch (status) {
                    case -8:
                        notifyReady();
                        break;
                    case 1:
                        notifyInstallPending();
                        break;
                    case 2:
                        notifyInstallFailed();
                        break;
                    // For example, status 4 calls onInstallSuccess and then onInstallStart, while
                    // status 3 calls only onInstallStart.
                    case 4:
                        notifyInstallSuccess();
                        // falls through: status 4 also reports the install start
                    case 3:
                        notifyInstallStart();
                        break;
                    case 5:
                        // Only error codes -2 and -3 are handled here. For example, status 5 with
                        // error code -2 and value 40 ends in onCancelled(null, 40), and any other
                        // error code reports nothing.
                        switch (errorCode){
                            case -2:
                                notifyProgressValue(value);
                                break;
                            case -3:
                                notifyInstallError();
                                break;
                        }
                        break;
                    // Statuses -2 and -3 pass the error code, not the value extra, to onFailed and
                    // onProgress respectively.
                    case -2:
                        notifyInstallStatus(errorCode);
                        break;
                    case -3:
                        notifyErrorCode(errorCode);
                        break;
                }
            }
        });
    }
}
