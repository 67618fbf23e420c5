package app.ids;

import android.content.Context;

import ad.support.DeviceInfo;
import analytics.deviceinfo.IdentifierProvider;

// The device's identifiers for ads: the OAID from the vendor's identifier provider, the device id and the vendor id.
public final class IdProvider {
    public static String getOaid(Context context) {
        return IdentifierProvider.getOaid(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    // The vendor advertising id needs the vendor's identifier service, which this device doesn't offer.
    public static String getVaid(Context context) {
        return null;
    }
}
