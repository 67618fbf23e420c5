/*
 * Checks the device network and passes ad entries to a shared request queue. Callers get the one
 * shared loader through getInstance and call onResult with an entry. The loader tests connectivity
 * first: if there is no network, it reports a failure to the entry's listener and stops. Otherwise
 * it only warns about the allowed network types and enqueues the entry. Exceptions are logged and
 * swallowed, so in that case the listener is not told.
 */
package app.ad.listener;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import ad.loader.callback.AdRequestQueue;
import ad.support.Logger;
import ad.support.AppContext;
import app.ad.model.AdEntry;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import error.AdErrorInfo;
import utils.NetworkUtils;

public class AdLoader implements AdCallback {
    /**
     * Created lazily by getInstance; only the first call creates it.
     */
    public static AdLoader instance;
    /**
     * Receives every entry that passes the connectivity check.
     */
    public AdRequestQueue client = new AdRequestQueue();

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops a second thread that was waiting on the lock from creating another one.
     */
    public static AdCallback getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(AdEntry entry) {
        String tag = StringDecryptor.decrypt2(new byte[]{}, 201);
        Logger.info(tag, StringDecryptor.decrypt2(new byte[]{}, 3));
        try {
            Context appContext = AppContext.getContext();
            // No connection ends the call here; the entry's listener gets an error with a message
            // and nothing is enqueued.
            if (!NetworkUtils.refreshNetState(appContext)) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 17), XorCipher.decodeXor(new byte[]{}, 165));
                AdErrorInfo adErrorInfo = new AdErrorInfo();
                adErrorInfo.setErrorMessage(StringDecryptor.decrypt2(new byte[]{}, 96));
                entry.data.onFailure(adErrorInfo);
                return;
            }
            // True if either Wi-Fi or 4G is allowed.
            boolean isWifiValid = NetworkUtils.isNetAllowed(appContext,
                    AdNetType.NETWORK_WIFI.value()) || NetworkUtils.isNetAllowed(appContext,
                    AdNetType.NETWORK_4G.value());
            // Only a warning; the request is still queued
            if (!isWifiValid) {
                Logger.warn(XorCipher.decodeXor(new byte[]{}, 170), XorCipher.decodeXor(new byte[]{}, 38));
            }
            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 249), XorCipher.decodeXor(new byte[]{}, 156));
            // Reached whenever the network was refreshed successfully, whether or not the network
            // type was allowed.
            client.enqueue(entry);
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 228), XorCipher.decodeXor(new byte[]{}, 193), e);
        }
    }
}
