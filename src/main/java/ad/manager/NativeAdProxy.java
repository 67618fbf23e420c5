/*
 * Forwards native and embedded ad calls to one NativeAdManager behind a lazily created shared
 * instance. If the manager's constructor throws, nativeDelegate stays null and every call returns
 * false, returns null or does nothing. Each forward catches Throwable, so a failure inside the
 * manager never reaches the caller and only turns the result into that same default.
 */
package ad.manager;

import ad.feed.FeedRenderCallbacks;
import ads.nativead.manager.NativeAdManager;
import app.util.Logs;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/** 原生广告单例代理 */
public class NativeAdProxy {
    public NativeAdManager nativeDelegate = null;
    public static NativeAdProxy instance = null;
    public static String TAG = "NativeDispachProxy";

    public static NativeAdProxy getInstance() {
        if (instance == null)
            instance = new NativeAdProxy();
        return instance;
    }

    /**
     * Exceptions from construction are printed and swallowed, leaving the delegate null; Errors
     * are not caught here.
     */
    public NativeAdProxy() {
        try {
            nativeDelegate = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the manager's answer; a throwable is logged with its message under TAG and reported
     * as false.
     */
    public boolean dispatchNativeAd(AdItem e, PageHost listener) {
        if (nativeDelegate != null) {
            try {
                return nativeDelegate.dispatchNativeAd(e, listener);
            } catch (Throwable throwable) {
                Logs.logMessage(TAG, StringDecryptor.decrypt2(new byte[]{}, 112) + throwable.getMessage());
                throwable.printStackTrace();
            }
        }
        return false;
    }

    public boolean closeEmbedded(AdItem entry) {
        if (nativeDelegate != null) {
            try {
                return nativeDelegate.closeEmbeddedAd(entry);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public boolean openEmbeddedAd(FeedRenderCallbacks userDefEntity, PageHost mParent) {
        if (nativeDelegate != null) {
            try {
                return nativeDelegate.openEmbeddedAd(userDefEntity, mParent);
            } catch (Throwable throwable) {
                return false;
            }
        }
        return false;
    }

    /**
     * Failures are printed, but the method has no result to signal them.
     */
    public void closeNativeAd(int guid) {
        if (nativeDelegate != null) {
            try {
                nativeDelegate.closeNativeAdById(guid);
            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }
        }
    }

    public void closeNativeAdByKey(String adName) {
        if (nativeDelegate != null) {
            try {
                nativeDelegate.closeNativeAD(adName);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * The log line is written even when no manager exists.
     */
    public void removeNativeData(int guid) {
        Logs.logMessage(TAG, XorCipher.decodeXor(new byte[]{}, 33));
        if (nativeDelegate != null) {
            try {
                nativeDelegate.removeNativeData(guid);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Null comes from a missing manager or a failure, as well as from whatever the manager itself
     * returns, and callers cannot tell these apart.
     */
    public Object getNativeData(int guid) {
        if (nativeDelegate != null) {
            try {
                return nativeDelegate.getNativeDataById(guid);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void notifyEventCallback(int guid) {
        if (nativeDelegate != null) {
            try {
                // Forwards the id with the fixed arguments 1 and null; any failure is dropped
                // silently.
                nativeDelegate.eventCallBack(guid, 1, null);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Errors while storing are dropped silently, so a failed put leaves no trace.
     */
    public void putNativeData(int guid, Object adCallBack) {
        if (nativeDelegate != null) {
            try {
                nativeDelegate.putNativeData(guid, adCallBack);
            } catch (Throwable throwable) {

            }
        }
    }
}
