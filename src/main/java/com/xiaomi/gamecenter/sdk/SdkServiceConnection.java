/*
 * Receives the Android binding callbacks for the game-center service on behalf of one
 * SDKConnection. On connect, it wraps the binder as IGameCenterSDK and passes the handshake to a
 * ServiceConnectRunnable on the service executor, so the remote calls run off the callback thread.
 * On disconnect, it cancels the connect timeout and clears the connection's service reference.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class SdkServiceConnection implements ServiceConnection {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The connection whose timeout, service reference and handshake state these callbacks update.
     */
    public final SDKConnection connection;

    public SdkServiceConnection(SDKConnection sdkConnection) {
        this.connection = sdkConnection;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        if (PatchProxy.proxy(new Object[]{componentName, service}, this, changeQuickRedirect, false, 289, new Class[]{ComponentName.class, IBinder.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i(StringDecryptor.decrypt2(new byte[] {}, 123), XorCipher.decodeXor(new byte[] {}, 172));
        // When the ROM name matches this configured name, the connect timeout is left running
        // here.
        if (!StringDecryptor.decrypt2(new byte[] {}, 173).equalsIgnoreCase(OSUtils.getRom().name())) {
            this.connection.cancelConnectTimeout();
        }
        IGameCenterSDK gameService = IGameCenterSDK.Stub.asInterface(service);
        AppExecutors.getInstance().serviceExecutor().execute(new ServiceConnectRunnable(this, gameService));
    }

    @Override
    public void onServiceDisconnected(ComponentName comp) {
        if (PatchProxy.proxy(new Object[]{comp}, this, changeQuickRedirect, false, 288, new Class[]{ComponentName.class}, Void.TYPE).isSupported) {
            return;
        }
        this.connection.cancelConnectTimeout();
        // After this, the connection holds no service until a new bind completes its handshake.
        SDKConnection.setService(this.connection, null);
        Logger.i(StringDecryptor.decrypt2(new byte[] {}, 113), XorCipher.decodeXor(new byte[] {}, 148));
    }
}
