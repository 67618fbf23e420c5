/*
 * Sends parameterless broadcasts through the application context. Each of the two methods picks
 * one of two decoded intent actions by its flag, with true selecting the first and false the
 * second.
 */
package analytics.tracking;

import android.app.Application;
import android.content.Intent;

import ad.support.AppContext;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class BroadcastSender {
    public static void sendFirstBroadcast(boolean flag) {
        if(flag) {
            AppContext.getApplication().sendBroadcast(new Intent(StringDecryptor.decrypt2(new byte[]{}, 253)));
        } else {
            AppContext.getApplication().sendBroadcast(new Intent(StringDecryptor.decrypt2(new byte[]{}, 210)));
        }
    }

    /**
     * Makes the same kind of choice as sendFirstBroadcast over its own pair of actions. The
     * branches only pick the application and the intent, and the broadcast is then sent once.
     */
    public static void sendSecondBroadcast(boolean flag) {
        Application application;
        Intent intent;
        if(flag) {
            application = AppContext.getApplication();
            intent = new Intent(XorCipher.decodeXor(new byte[]{}, 43));
        } else {
            application = AppContext.getApplication();
            intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 59));
        }
        application.sendBroadcast(intent);
    }
}
