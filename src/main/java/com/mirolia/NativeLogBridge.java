/*
 * Holds one static LogCallback that dispatchLog forwards a level, tag and message to, and when
 * none is set writes an error through android.util.Log instead. The native methods declared here
 * have their bodies outside Java.
 */
package com.mirolia;

import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class NativeLogBridge {

    /**
     * Shared by setCallback and dispatchLog; null until setCallback is called, and
     * setCallback(null) sends later messages back to the fallback path.
     */
    private static LogCallback callback;

    public static native void UdRfuTmMLQ(int i, int i2);

    public static native void HGACaPlifOomXFNMX(int i);

    public static native void xXNLhF(int i, int i2);

    public static native void Qjmn(String str);

    public static native void gmqnsLefNaBgdtuTde(String str);

    public static native void imWeG(String str);

    public static native void BilxzzDYFFFiYkb(String str, String str2, String str3);

    public static native void ilLCOBhIBSGNmusEMOz(String str, String str2, String str3);

    public static void setCallback(LogCallback cb) {
        callback = cb;
    }

    public static void dispatchLog(int level, String tag, String msg) {
        // Reads the field once into a local, so the null check and the call use the same callback
        // even if setCallback replaces it meanwhile.
        LogCallback cb = callback;
        if (cb != null) {
            cb.onLog(level, tag, msg);
        } else {
            // With no callback the incoming level, tag and message are dropped; a fixed tag and
            // text decoded at runtime are logged at error level instead.
            Log.e(XorCipher.decodeXor(new byte[]{}, 120), StringDecryptor.decrypt2(new byte[]{}, 64));
        }
    }

    public interface LogCallback {
        void onLog(int level, String tag, String msg);
    }
}
