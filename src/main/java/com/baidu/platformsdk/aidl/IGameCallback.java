/*
 * Carries a result, made of an int code and two strings, across processes over Binder. Stub is the
 * receiving side: its onTransact unpacks a TRANSACTION_onResult parcel and calls the implementing
 * onResult. Proxy is the sending side and packs the same three values in the same order.
 * asInterface picks the local object or a Proxy, so callers hold an IGameCallback either way.
 */
package com.baidu.platformsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback of the helper app's IGameService (AIDL interface, written in the form the AIDL
 * tool generates).
 */
public interface IGameCallback extends IInterface {

    void onResult(int resultCode, String resultText, String extraData) throws RemoteException;

    abstract class Stub extends Binder implements IGameCallback {
        private static final String DESCRIPTOR = "com.baidu.platformsdk.aidl.IGameCallback";
        /**
         * Both processes must use this same number for onResult, or the receiver falls through to
         * the default branch.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGameCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, the object itself is returned and calls skip
            // parceling. Only a remote binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGameCallback) {
                return (IGameCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Checks the token written by Proxy.writeInterfaceToken, so a parcel meant for
                    // another interface fails here before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    String resultText = data.readString();
                    String extraData = data.readString();
                    // The fields are read in the exact order Proxy writes them: the int, then the
                    // two strings. Changing one side without the other mixes up the values.
                    this.onResult(resultCode, resultText, extraData);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGameCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, String resultText, String extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeString(resultText);
                    data.writeString(extraData);
                    // Flags 0 make this a blocking call that returns after the receiver's
                    // onTransact has finished. readException then rethrows any exception it wrote
                    // back.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
