/* Stand-in for the SSO service interface (com.baidu.sso.remote.aidl, not available): the binder
 * contract SsoLoginHelper talks to, written as AIDL would generate it. */
package com.baidu.sso.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A single-sign-on service: callbacks register, and a request is answered through them.
 */
public interface ISsoService extends IInterface {
    void registerCallback(ISsoCallback callback) throws RemoteException;

    void unregisterCallback(ISsoCallback callback) throws RemoteException;

    void request(String requestCode) throws RemoteException;

    abstract class Stub extends Binder implements ISsoService {
        private static final String DESCRIPTOR = "com.baidu.sso.remote.aidl.ISsoService";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISsoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISsoService) {
                return (ISsoService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(ISsoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(ISsoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    request(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements ISsoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, IBinder binder, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_request) {
                        data.writeString(text);
                    } else {
                        data.writeStrongBinder(binder);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ISsoCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback == null ? null : callback.asBinder(), null);
            }

            @Override
            public void unregisterCallback(ISsoCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback == null ? null : callback.asBinder(), null);
            }

            @Override
            public void request(String requestCode) throws RemoteException {
                call(TRANSACTION_request, null, requestCode);
            }
        }
    }
}
