/*
 * Declares two remote calls, getIdentifier and isLimited. Proxy2 implements them by writing the
 * interface token, sending transaction code 1 or 2 to the wrapped binder and reading one reply
 * value. Neither method throws: a failure gives null or false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public interface IIdentifierService extends IInterface {
    String getIdentifier();

    boolean isLimited();

    /**
     * Proxy that forwards calls to the remote binder.
     */
    final class Proxy2 implements IIdentifierService {
        private IBinder remote;

        public Proxy2(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getIdentifier() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result = null;
            try {
                _data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{},39));
                remote.transact(1, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
                _result = null;
            }
            // Recycling comes after the try rather than in a finally, but because the catch takes
            // any Throwable, control still gets here after a failure.
            _data.recycle();
            _reply.recycle();
            return _result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean isLimited() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean _result = false;
            try {
                _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},200));
                remote.transact(2, _data, _reply, 0);
                _reply.readException();
                // The boolean arrives as an int, with 0 meaning false and any other value true. On
                // failure, the false set before the call is what gets returned.
                _result = (0 != _reply.readInt());
            } catch (Throwable e) {
                // the parcels are recycled below
            }
            _data.recycle();
            _reply.recycle();
            return _result;
        }
    }
}
