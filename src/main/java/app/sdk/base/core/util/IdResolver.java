/*
 * Adds the event type to the caller's own parameter map under a fixed key and passes the map to
 * the registered ad service's trackEvent. It does nothing when no service is registered.
 */
package app.sdk.base.core.util;

import android.content.Context;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import app.sdk.core.base.service.AdServiceRegistry;

import java.util.HashMap;

public class IdResolver {
    public static void report(Context context, String eventType, HashMap<String, String> parameters) {
        if (AdServiceRegistry.adType != null) {
            parameters.put(XorCipher.decodeXor(new byte[]{}, 53), eventType);
            AdServiceRegistry.adType.trackEvent(context, StringDecryptor.decrypt2(new byte[]{ }, 191), parameters);
        }
    }
}
