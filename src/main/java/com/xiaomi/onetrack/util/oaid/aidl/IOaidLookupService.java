/*
 * Defines a binder interface with five calls and both of its ends. Stub serves incoming
 * transactions by calling its subclass's methods, and Proxy2 turns local calls into transactions
 * on a remote binder. Transaction codes link the two ends: 1 is getOaid, 2 getVaid, 3 isSupported,
 * 4 getOaidByPackage and 5 getAaid, and the last two also carry a package name string. Every
 * request begins with an interface token, which Stub checks before reading anything. Proxy2's
 * methods never throw; a failed call returns null or false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public interface IOaidLookupService extends IInterface {
    String getOaid();

    String getOaidByPackage(String packageName);

    String getAaid(String packageName);

    String getVaid();

    boolean isSupported();

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IOaidLookupService {

        /**
         * Returns null for a null binder, returns the same-process implementation when one
         * matches, and otherwise returns a new Proxy2 around the binder.
         */
        public static IOaidLookupService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(XorCipher.decodeXor(new byte[]{},84));
            if (((iin != null) && (iin instanceof IOaidLookupService))) {
                return (IOaidLookupService) iin;
            }

            return new Proxy2(obj);
        }

        /**
         * Dispatches on the code. Any code other than the descriptor query or 1 to 5 goes to
         * Binder's default handling, and returning true tells the binder the call was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = XorCipher.decodeXor(new byte[]{},89);
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's descriptor query, and answering with the
                // descriptor lets a caller check which interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case 1: {
                    // enforceInterface checks the token the caller wrote first and throws
                    // SecurityException if it does not match, before the method is ever called.
                    data.enforceInterface(descriptor);
                    String _result = this.getOaid();
                    // writeNoException comes before the result because the proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(descriptor);
                    String _result = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isSupported();
                    reply.writeNoException();
                    // A boolean travels as 1 or 0, and the proxy side reads any non-zero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case 4: {
                    data.enforceInterface(descriptor);
                    // The package name is read right after the token, which matches the position
                    // where Proxy2.getOaidByPackage writes it.
                    String _result = this.getOaidByPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(descriptor);
                    String _result = this.getAaid(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        public static class Proxy2 implements IOaidLookupService {
            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public String getOaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    // Each request starts with a token, which a receiving Stub checks with
                    // enforceInterface before it reads anything else.
                    _data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{},172));
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    _result = null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},10));
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The value is returned from inside the try, yet finally still recycles both
                    // parcels first; the null at the end is reached only when an exception was
                    // caught.
                    return _reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return null;
            }

            @Override
            public boolean isSupported() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},150));
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    // Recycling is done at the end of the try and again in the catch rather than
                    // in a finally, so each path frees the two parcels once.
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable e) {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getOaidByPackage(String packageName) {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},80));
                    // The package name follows the token, and onTransact reads it with readString
                    // at that same position.
                    _data.writeString(packageName);
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    _result = null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAaid(String packageName) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(XorCipher.decodeXor(new byte[]{},194));
                    _data.writeString(packageName);
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return null;
            }
        }
    }
}
