/*
 * Work run when the network state changes. It starts the handler's checks, then, if a network is
 * connected, queues an upload for each of the record types 0, 1 and 2 after its configured
 * interval. Any exception is logged and not rethrown.
 */
package com.xiaomi.onetrack.storage;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.http.NetworkUtils;
import ad.support.Logger;

public class ScheduleTask implements Runnable{
    public final NetworkReceiver receiver;

    public ScheduleTask(NetworkReceiver nerworkChangeReceiver) {
        this.receiver = nerworkChangeReceiver;
    }

    @Override
    public void run() {
        // startChecks only hands its task to TaskExecutor, so that work runs apart from the
        // network test below.
        this.receiver.retryHandler.startChecks();
        try {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
            Logger.debug(StringDecryptor.decrypt2(new byte[]{114, 57, 43, 122, 51, 76, 51, 90, 106, 101, 83, 74, 55, 74, 52, 61, 10}
                                                      , 250), XorCipher.decodeXor(new byte[]{}, 165) + isNetworkConnected);

            if (isNetworkConnected) {
                int[] trackTypes = {0, 1, 2};
                for (int i : trackTypes) {
                    int interval = TrackConfig.getInterval(i);
                    // A pending message of this type is left as it is, so repeated network changes
                    // do not stack duplicate uploads or reset their timers.
                    if (!this.receiver.retryHandler.hasMessages(i)) {
                        this.receiver.retryHandler.sendEmptyMessageDelayed(i, interval);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 128), XorCipher.decodeXor(new byte[]{}, 215) + e);
        }
    }
}
