/*
 * Keeps one lazily created analytics tracker and forwards events to it. getInstance builds the
 * singleton with double-checked locking on sInstance. init must run before track, because track
 * dereferences mOneTrack, which stays null until init assigns it. init enables network access,
 * builds a configuration in SDK mode with a channel and app id, and marks the privacy policy
 * accepted. It also sets the global debug, disable and test flags.
 */
package com.xiaomi.ad.common.onetrack;

import android.content.Context;

import ad.support.Logger;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import ad.support.AppContext;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.Map;

public class OneTrackManager {
    /**
     * volatile ensures that a thread seeing a non-null instance also sees it fully constructed.
     */
    public static volatile OneTrackManager sInstance = null;

    public static OneTrackManager getInstance() {
        if (sInstance == null) {
            synchronized (OneTrackManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (sInstance == null) {
                    sInstance = new OneTrackManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Only init assigns this field; it is null until then.
     */
    public OneTrack mOneTrack;

    public void init(Context context) {
        // The application context is used so the tracker does not hold on to a shorter-lived
        // context.
        OneTrack.setAccessNetworkEnable(context.getApplicationContext(), true);
        Configuration configuration = new Configuration.Builder()
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel(StringDecryptor.decrypt2(new byte[]{}, 248))
                .setAutoTrackActivityAction(false)
                .setAppId(XorCipher.decodeXor(new byte[]{}, 1))
                .build();
        mOneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);
        mOneTrack.setCustomPrivacyPolicyAccepted(true);
        // Debug output follows AppContext.isDebugEnabled.
        OneTrack.setDebugMode(AppContext.isDebugEnabled());
        // Tracking is re-enabled and test mode is switched off on every init.
        OneTrack.setDisable(false);
        OneTrack.setTestMode(false);
        Logger.info(XorCipher.decodeXor(new byte[]{}, 103), StringDecryptor.decrypt2(new byte[]{}, 64));
    }

    public void track(String event, Map<String, Object> props) {
        // props are passed to the tracker as given. The log line only adds the event name to a
        // decoded prefix.
        mOneTrack.track(event, props);
        String s = XorCipher.decodeXor(new byte[]{}, 245) + event;
        Logger.info(StringDecryptor.decrypt2(new byte[]{}, 209), s);
    }


}
