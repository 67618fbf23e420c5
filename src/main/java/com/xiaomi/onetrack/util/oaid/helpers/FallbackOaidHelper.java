/*
 * Binds the same service that PrimaryOaidHelper.bind finds and queries it through the lookup
 * interface. It returns an empty string when binding fails or the service reports no support.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;
import android.os.IBinder;

import app.support.ServiceBinderConnection;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidLookupService;

/** Reads the OAID through the vendor's lookup service, asked where the supplier gave none. */
public class FallbackOaidHelper {
    public String getOaid(Context context) {
        ServiceBinderConnection connection = new ServiceBinderConnection();
        IBinder binder = PrimaryOaidHelper.bind(context, connection);
        if (binder == null) {
            return "";
        }
        try {
            IOaidLookupService lookup = IOaidLookupService.Stub.asInterface(binder);
            String oaid = lookup.isSupported() ? lookup.getOaid() : null;
            return oaid != null ? oaid : "";
        } finally {
            // Unbinds in finally, so the service is released even when a lookup call throws.
            context.unbindService(connection);
        }
    }
}
