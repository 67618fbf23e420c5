/*
 * Runs the handshake with a newly bound game-center service on a background executor and records
 * the outcome in the owning SDKConnection. It first stores the service's version code in
 * MiAppInfo.sServiceVerCode, then calls ConnServiceNew with the app info and connect params. A
 * return of 0 registers the callback and publishes the service. A return of 2 is reported as
 * rejected and any other value as failed, using getLastConnectError details when the service
 * supplies them. In every case the connect latch is released, and the binding is undone unless the
 * handshake returned 0.
 */
package com.xiaomi.gamecenter.sdk;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ServiceConnectRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final SdkServiceConnection serviceConnection;
    public final IGameCenterSDK sdk;

    public ServiceConnectRunnable(SdkServiceConnection sdkServiceConnection, IGameCenterSDK gameService) {
        this.serviceConnection = sdkServiceConnection;
        this.sdk = gameService;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 290, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Starting at -1 means an exception before ConnServiceNew returns is treated as a failure.
        // For example, a throw from getServiceVersionCode leaves ret at -1, so the finally block
        // unbinds.
        int ret = -1;
        try {
            MiAppInfo.sServiceVerCode = SDKConnection.getServiceVersionCode(SDKConnection.getContext(this.serviceConnection.connection), AppInfoHelper.targetPackageName);
            ret = this.sdk.ConnServiceNew(SDKConnection.getAppInfo(this.serviceConnection.connection), SDKConnection.getConnectParams(this.serviceConnection.connection));
            if (ret == 0) {
                // Only code 0 registers the callback and stores the service on the connection,
                // making it available to later service calls.
                this.sdk.registCallback(SDKConnection.getCallback(this.serviceConnection.connection), SDKConnection.getConnectParams(this.serviceConnection.connection));
                SDKConnection.setService(this.serviceConnection.connection, this.sdk);
            } else if (ret == 2) {
                // The error is looked up by app id. Without a stored error, a code of 2 is
                // reported as a rejection instead of a failure.
                ErrorInfo errorInfo = this.sdk.getLastConnectError(SDKConnection.getAppInfo(this.serviceConnection.connection).getAppId());
                if (errorInfo == null) {
                    this.serviceConnection.connection.onConnectRejected();
                } else {
                    this.serviceConnection.connection.onConnectError(errorInfo);
                }
            } else {
                ErrorInfo errorInfo = this.sdk.getLastConnectError(SDKConnection.getAppInfo(this.serviceConnection.connection).getAppId());
                if (errorInfo == null) {
                    this.serviceConnection.connection.onConnectFailed();
                } else {
                    this.serviceConnection.connection.onConnectError(errorInfo);
                }
            }
            Log.i(StringDecryptor.decrypt2(new byte[] {}, 112), XorCipher.decodeXor(new byte[] {}, 218) + ret);
        } catch (Exception e) {
            // Exceptions are only logged; the finally block still releases the latch and unbinds.
            Logger.e(XorCipher.decodeXor(new byte[] {}, 182), Logger.getStackTraceString(e));
        } finally {
            // Release waiters, and unbind unless the service accepted the connection
            if (SDKConnection.getConnectLatch(this.serviceConnection.connection) != null) {
                SDKConnection.getConnectLatch(this.serviceConnection.connection).countDown();
            }
            if (ret != 0) {
                SDKConnection.unbindService(this.serviceConnection.connection);
            }
        }
    }
}
