/*
 * Binder interface with a single string query. Stub registers itself under a descriptor when
 * constructed, and asInterface chooses between a same-process object and a Proxy2 that transacts
 * across processes. Proxy2.getOaid sends code 1 and returns the reply string, or null on failure.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public interface OaidInterface extends IInterface {

    String getOaid();

    abstract class Stub extends Binder implements OaidInterface {

        public Stub() {
            // attachInterface lets queryLocalInterface on this binder return this object when
            // asked with a matching descriptor.
            this.attachInterface(this, XorCipher.decodeXor(new byte[]{}, 194));
        }

        /**
         * Instance method, so a Stub must exist before it can wrap a binder; a null binder yields
         * null.
         */
        public OaidInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            String descriptor = StringDecryptor.decrypt2(new byte[]{}, 255);
            IInterface iinterface = binder.queryLocalInterface(descriptor);
            // A local object of the right type is used directly, with no parcel marshalling;
            // anything else is wrapped in a Proxy2.
            if (iinterface instanceof OaidInterface) return (OaidInterface) iinterface;
            return new Proxy2(binder);
        }
    }

    class Proxy2 implements OaidInterface {
        private IBinder remote;

        public Proxy2(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                String descriptor = StringDecryptor.decrypt2(new byte[]{}, 158);
                data.writeInterfaceToken(descriptor);
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Recycling follows the try block, so both parcels are released whether the
            // transaction succeeded or threw.
            reply.recycle();
            data.recycle();
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
