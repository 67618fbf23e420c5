/*
 * Declares a single remote call, getOaid, which Proxy2 implements by sending the interface token
 * as transaction code 3 on the wrapped binder and reading one string back. Any Throwable is caught
 * and printed, so the method returns null instead of failing, and both parcels are recycled after
 * the try on every path.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.XorCipher;

public interface IOaidService extends IInterface {
    String getOaid();

    /**
     * Proxy that forwards calls to the remote binder.
     */
    final class Proxy2 implements IOaidService {
        private IBinder remote;

        public Proxy2(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getOaid() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result = null;
            try {
                _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},172));
                remote.transact(3, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
                _result = null;
            }
            _data.recycle();
            _reply.recycle();
            return _result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
