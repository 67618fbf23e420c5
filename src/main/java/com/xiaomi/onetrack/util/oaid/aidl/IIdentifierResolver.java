/*
 * Binder client whose Proxy2 exposes one call, queryIdentifier, which sends three strings and
 * receives a single string reply. Stub.asInterface prefers an implementation living in the same
 * process and falls back to wrapping the remote binder. The proxy call swallows every exception
 * and returns null, so callers must treat null as failure.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public interface IIdentifierResolver extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IIdentifierResolver {

        /**
         * Returns null for a null binder, and returns the local object when queryLocalInterface
         * finds one whose type matches this interface.
         */
        public static IIdentifierResolver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(XorCipher.decodeXor(new byte[]{},218));
            if (((iin != null) && (iin instanceof IIdentifierResolver))) {
                return (IIdentifierResolver) iin;
            }

            return new Proxy2(obj);
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        public static class Proxy2 implements IIdentifierResolver {
            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The token, taken from StringDecryptor.decrypt2, goes first, followed by action,
             * conditions and idType in that order under transaction code 1.
             */
            public String queryIdentifier(String action, String conditions, String idType) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{},215));
                    _data.writeString(action);
                    _data.writeString(conditions);
                    _data.writeString(idType);
                    remote.transact(1, _data, _reply, 0);
                    // A remote-side exception is rethrown here and then caught below, so it never
                    // reaches the caller.
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    _result = null;
                } finally {
                    // Recycling in finally returns the pooled parcels whether the call succeeded
                    // or failed.
                    _data.recycle();
                    _reply.recycle();
                }
                return _result;
            }
        }
    }
}
