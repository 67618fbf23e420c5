package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ad.support.Logger;
import app.support.ServiceBinderConnection;
import com.xiaomi.onetrack.util.oaid.aidl.IdSupplierService;

/**
 * Reads the OAID from the vendor's identifier supplier, a system service of the device. The service's package
 * and class are hidden like the interfaces' descriptors, so they are empty here; where no service answers to
 * them the device doesn't support the OAID and the answer is empty.
 */
public class PrimaryOaidHelper {
    private static final String TAG = "OaidHelper";

    public String getOaid(Context context) {
        ServiceBinderConnection connection = new ServiceBinderConnection();
        IBinder binder = bind(context, connection);
        if (binder == null) {
            return "";
        }
        try {
            IdSupplierService supplier = new IdSupplierService.Stub.Proxy2(binder);
            String oaid = supplier.isSupported() ? supplier.getOaid() : null;
            supplier.shutdown();
            return oaid != null ? oaid : "";
        } finally {
            context.unbindService(connection);
        }
    }

    // The vendor's service, bound and waited for; null where the device has none.
    static IBinder bind(Context context, ServiceBinderConnection connection) {
        Intent intent = new Intent().setComponent(new ComponentName("", ""));
        try {
            if (context.getPackageManager().resolveService(intent, 0) == null
                    || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Logger.debug(TAG, "no identifier service on this device");
                return null;
            }
            return connection.takeBinder();
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "binding the identifier service", e);
            return null;
        }
    }
}
