/*
 * Declares a binder interface with four queries and a Stub holding Proxy2, the client side.
 * isSupported, getOaid and shutdown each obtain request and reply parcels, write an interface
 * token decoded at runtime, transact with a fixed code on the remote binder and read the reply.
 * Failures are caught inside each method, so callers get false or null rather than an exception.
 * isLimited never contacts the remote side.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public interface IdSupplierService extends IInterface {

    boolean isSupported();

    String getOaid();

    boolean isLimited();

    void shutdown();

    abstract class Stub extends Binder implements IdSupplierService {

        public static class Proxy2 implements IdSupplierService {
            /**
             * Binder supplied by the caller; every transaction goes to it and asBinder returns it
             * unchanged.
             */
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    String descriptor = XorCipher.decodeXor(new byte[]{}, 149);
                    data.writeInterfaceToken(descriptor);
                    // Code 2 with flags 0 is a synchronous call; the reply carries an exception
                    // marker, read first, and then an int.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    int code = reply.readInt();
                    // Any non-zero int counts as supported: a reply of 1 sets result to true,
                    // while 0 leaves it false.
                    if (code != 0) {
                        reply.recycle();
                        data.recycle();
                        result = true;
                    }
                } catch (Throwable e) {
                    reply.recycle();
                    data.recycle();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public boolean isLimited() {
                // Answers false locally without a transaction, so the remote side is never asked
                // about this flag.
                return false;
            }

            @Override
            public void shutdown() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    String descriptor = StringDecryptor.decrypt2(new byte[]{}, 170);
                    data.writeInterfaceToken(descriptor);
                    // Code 6 sends only the token; nothing beyond the exception marker is read
                    // from the reply.
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (Throwable e) {
                    // the parcels are recycled below
                }
                reply.recycle();
                data.recycle();
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    String descriptor = StringDecryptor.decrypt2(new byte[]{}, 87);
                    data.writeInterfaceToken(descriptor);
                    // The result stays null when the transaction or readException throws, because
                    // it is assigned only after both succeed; a null string in the reply is also
                    // returned as is.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                reply.recycle();
                data.recycle();
                return result;
            }

            @Override
            public IBinder asBinder() {
                // Exposes the wrapped remote binder so it can be passed on or compared.
                return remote;
            }
        }
    }
}
