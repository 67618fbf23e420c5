package com.xiaomi.gamecenter.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.LoginResult;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/** The interface of the platform's service app, which signs the user in and takes payments for the game. */
public interface IGameCenterSDK extends IInterface {
    String DESCRIPTOR = "com.xiaomi.gamecenter.sdk.IGameCenterSDK";

    /** 0 = connected; 2 = the service refused this app; other = failed. */
    int ConnServiceNew(MiAppInfo appInfo, Bundle params) throws RemoteException;

    void registCallback(SDKConnection.Callback callback, Bundle params) throws RemoteException;

    ErrorInfo getLastConnectError(String appId) throws RemoteException;

    LoginResult miLogin(String sdkVersion, Bundle lastLogin, Bundle params) throws RemoteException;

    int miUniPay(MiBuyInfo buyInfo, String sdkVersion, Bundle params) throws RemoteException;

    void disableAnti(String packageName, boolean disable) throws RemoteException;

    void disableHeartBeatReport(String packageName, boolean disable) throws RemoteException;

    /** The service's side: its binder carries the interface within the process that bound it. */
    abstract class Stub extends Binder implements IGameCenterSDK {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameCenterSDK asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGameCenterSDK ? (IGameCenterSDK) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
