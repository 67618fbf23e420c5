/*
 * Logs a debug message when the app receives one of two broadcast actions whose names are decoded
 * at runtime. ReceiverRegistry registers a shared instance of this receiver.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public final class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both candidate action names are decoded on every broadcast. Any other action falls
        // through and nothing is logged.
        if (action.equals(XorCipher.decodeXor(new byte[] {}, 171)) || action.equals(
                StringDecryptor.decrypt2(new byte[] {}, 35))) {
            // The action is compared against a third decoded string to choose which of two decoded
            // messages goes to the log.
            String message =
                    action.equals(StringDecryptor.decrypt2(new byte[] {}, 90)) ? StringDecryptor.decrypt2(new byte[] {}, 45)
                            : XorCipher.decodeXor(new byte[] {}, 146);
            Logger.debug(XorCipher.decodeXor(new byte[] {}, 110), message);
        }
    }
}
