/*
 * Turns download and install status broadcasts into callbacks on registered DownloadListener
 * objects and records the latest state per key in the shared ReceiverManager singleton. onReceive
 * filters by action and reads the key on the calling thread, then hands status handling to
 * BackgroundExecutor. The background task reads status, progress and error code extras, notifies
 * every listener for the matching status, and then updates or removes the key's RangeInfo in
 * rangeMap, or its valueCache entry. Listeners are notified before the shared maps change, so a
 * listener reading rangeMap still sees the previous state.
 */
package app.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.launch.intent.BackgroundExecutor;
import app.launch.intent.LogUtil;
import app.receiver.ReceiverManager;
import app.receiver.RangeInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Copy-on-write so the background task can iterate while other threads add or remove
     * listeners: each loop walks a snapshot and never throws ConcurrentModificationException.
     * Callers register by adding to this public list directly.
     */
    public List<DownloadListener> listeners=new CopyOnWriteArrayList<>();


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is dropped before any string comparison or extra
        // lookup.
        if (intent==null||TextUtils.isEmpty(intent.getAction())){
            return;
        }
        String action = intent.getAction();
        // Only one fixed action is handled. Calling equals on the constant keeps the check from
        // failing on null, although the guard above already excludes null.
        if (!XorCipher.decodeXor(new byte[]{}, 134).equals(action)){
            return;
        }
        // The key extra may be absent, giving null. It is then concatenated as "null", passed to
        // listeners and used as a map key as it stands.
        String key = intent.getStringExtra(XorCipher.decodeXor(new byte[]{}, 110));
        String tagKey = StringDecryptor.decrypt2(new byte[]{}, 55) + key;
        LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 9), tagKey);
        // Status handling runs on the shared executor so onReceive returns quickly. The task reads
        // the same intent object after onReceive has returned.
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.MIN_VALUE marks a missing extra. A missing status matches no branch, so
                // nothing is notified or stored.
                int status = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 6), Integer.MIN_VALUE);
                int progress = intent.getIntExtra(XorCipher.decodeXor(new byte[]{}, 12), Integer.MIN_VALUE);
                int errorCode = intent.getIntExtra(StringDecryptor.decrypt2(new byte[]{}, 122), Integer.MIN_VALUE);
                Object[] args = {};
                LogUtil.logDebugParts(StringDecryptor.decrypt2(new byte[]{}, 22), args);
                RangeInfo rangeInfo;
                // Status -8 is handled outside the switch. It notifies cancellation and stores
                // state 5 with the current progress. If no progress extra was sent, end becomes
                // Integer.MIN_VALUE.
                if (status == -8) {
                    LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 36), XorCipher.decodeXor(new byte[]{}, 37) + key);
                    for (DownloadListener listener : listeners) {
                        listener.onCancelDownload(key);
                    }
                    // An existing RangeInfo is changed in place rather than replaced, so anyone
                    // holding that object sees the new start and end.
                    rangeInfo = ReceiverManager.getInstance().rangeMap.get(key);
                    if (rangeInfo == null) {
                        ReceiverManager.getInstance().rangeMap.put(key, new RangeInfo(5, progress));
                    } else {
                        rangeInfo.start = 5;
                        rangeInfo.end = progress;
                    }
                } else {
                    // Status values not listed below, including any unknown code, fall out of the
                    // switch with no callback and no map change.
                    switch (status) {
                        case -3:
                            LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 205), XorCipher.decodeXor(new byte[]{}, 108) + key + XorCipher.decodeXor(new byte[]{}, 197) + errorCode);
                            for (DownloadListener listener : listeners) {
                                listener.onInstallFailed(key, errorCode);
                            }
                            break;
                        case -2:
                            LogUtil.logDebug(XorCipher.decodeXor(new byte[]{}, 106), StringDecryptor.decrypt2(new byte[]{}, 223) + key + XorCipher.decodeXor(new byte[]{}, 129) + errorCode);
                            for (DownloadListener listener : listeners) {
                                listener.onDownloadFailed(key, errorCode);
                            }
                            // A failed download drops the key's RangeInfo entirely, while a failed
                            // install (-3) leaves it unchanged.
                            ReceiverManager.getInstance().rangeMap.remove(key);
                            break;
                        case 1:
                            LogUtil.logDebug(XorCipher.decodeXor(new byte[]{}, 123), StringDecryptor.decrypt2(new byte[]{}, 90) + key);
                            for (DownloadListener listener : listeners) {
                                listener.onDownloadStarted(key);
                            }
                            RangeInfo info = ReceiverManager.getInstance().rangeMap.get(key);
                            if (info == null) {
                                // A started download resets the entry to state 1 with end 0,
                                // whatever progress it had before.
                                ReceiverManager.getInstance().rangeMap.put(key, new RangeInfo(1, 0));
                            } else {
                                info.start = 1;
                                info.end = 0;
                            }
                            break;
                        case 2:
                            LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 182), StringDecryptor.decrypt2(new byte[]{}, 98) + key);
                            for (DownloadListener listener : listeners) {
                                listener.onDownloadFinished(key);
                            }
                            break;
                        case 3:
                            LogUtil.logDebug(XorCipher.decodeXor(new byte[]{}, 216), StringDecryptor.decrypt2(new byte[]{}, 104) + key);
                            for (DownloadListener listener : listeners) {
                                listener.onInstallStart(key);
                            }
                            break;
                        case 4:
                            LogUtil.logDebug(XorCipher.decodeXor(new byte[]{}, 116), StringDecryptor.decrypt2(new byte[]{}, 79) + key);
                            for (DownloadListener listener : listeners) {
                                listener.onInstallSuccess(key);
                            }
                            // A successful install clears the key's valueCache entry. Its rangeMap
                            // entry is kept.
                            ReceiverManager.getInstance().valueCache.remove(key);
                            break;
                        case 5:
                            // for this status the error code extra carries the sub-state
                            if (errorCode == -3) {
                                LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 51), XorCipher.decodeXor(new byte[]{}, 237) + key);
                                for (DownloadListener listener : listeners) {
                                    listener.onDownloadPaused(key);
                                }
                                rangeInfo = ReceiverManager.getInstance().rangeMap.get(key);
                                if (rangeInfo == null) {
                                    ReceiverManager.getInstance().rangeMap.put(key, new RangeInfo(2, progress));
                                } else {
                                    rangeInfo.start = 2;
                                    rangeInfo.end = progress;
                                }
                            } else if (errorCode == -2) {
                                LogUtil.logDebug(StringDecryptor.decrypt2(new byte[]{}, 169), XorCipher.decodeXor(new byte[]{}, 191) + key + XorCipher.decodeXor(new byte[]{}, 71) + progress);
                                for (DownloadListener listener : listeners) {
                                    listener.onDownloadProgressUpdated(key, progress);
                                }
                                rangeInfo = ReceiverManager.getInstance().rangeMap.get(key);
                                if (rangeInfo == null) {
                                    ReceiverManager.getInstance().rangeMap.put(key, new RangeInfo(3, progress));
                                } else {
                                    rangeInfo.start = 3;
                                    rangeInfo.end = progress;
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

}
