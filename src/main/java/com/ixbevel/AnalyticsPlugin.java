/*
 * Logs a message when the application attaches its base context and again when it is created. Both
 * messages use one tag, which is decoded once for each instance when the field initializer runs.
 */
package com.ixbevel;

import android.app.Application;
import android.content.Context;

import com.component.base.ApplicationComponent;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;

public class AnalyticsPlugin extends ApplicationComponent {
    /**
     * Decoded once per instance and reused as the log tag by both callbacks.
     */
    public String trackingKey = StringDecryptor.decrypt2(new byte[]{}, 0xa1);

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void applicationAttachBaseContext(Application application, Context context) {
        Logs.logMessage(trackingKey, StringDecryptor.decrypt2(new byte[]{}, 0xc0));
    }

    @Override
    public void applicationOnCreate(Application application) {
        Logs.logMessage(trackingKey, XorCipher.decodeXor(new byte[]{}, 3));
    }
}
