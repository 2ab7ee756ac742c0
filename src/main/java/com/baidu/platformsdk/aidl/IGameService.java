/*
 * Defines the calls a game makes across processes to the helper app's service, along with the
 * Binder code that carries them. On the calling side, Proxy writes the interface token and each
 * argument, sends a blocking transaction numbered by a TRANSACTION_ constant, and reads back an
 * exception header and any return value. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementing method and writes the reply.
 * Parcelable values go with a leading 1 or 0 for present or null, and callbacks travel as
 * IGameCallback binders.
 */
package com.baidu.platformsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The helper app's game service (AIDL interface, written in the form the AIDL tool generates):
 * BDGameSDK binds it through BDGameSDK.conn and then sends each call to it.
 */
public interface IGameService extends IInterface {
    /**
     * The order of these declarations does not fix the wire protocol. The TRANSACTION_ constants
     * below do.
     */
    void init(InitParams params, IGameCallback callback) throws RemoteException;
    void modifyPassword() throws RemoteException;
    void enterRechargeHistory() throws RemoteException;
    void changeBindPhoneNum() throws RemoteException;
    boolean hasBindPhoneNum() throws RemoteException;
    void bindPhoneNum() throws RemoteException;
    void queryLoginUserAuthenticateState(IGameCallback callback) throws RemoteException;
    void pay(PayParams params, String signStr, IGameCallback callback) throws RemoteException;
    void logout() throws RemoteException;
    String getLoginAccessToken() throws RemoteException;
    String getLoginUid() throws RemoteException;
    RemoteUser getLoginUser() throws RemoteException;
    boolean isLogined() throws RemoteException;
    void onTag(String tag, String jsonArray) throws RemoteException;

    abstract class Stub extends Binder implements IGameService {
        private static final String DESCRIPTOR = "com.baidu.platformsdk.aidl.IGameService";
        /**
         * Each method's number is FIRST_CALL_TRANSACTION plus a fixed offset, and the other
         * process must use the same offsets. Inserting or reordering a constant sends calls to the
         * wrong method there. Since FIRST_CALL_TRANSACTION is 1, init travels as code 1 and pay,
         * at offset 7, as code 8.
         */
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_modifyPassword = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_enterRechargeHistory = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_changeBindPhoneNum = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_hasBindPhoneNum = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_bindPhoneNum = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_queryLoginUserAuthenticateState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getLoginAccessToken = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getLoginUid = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getLoginUser = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isLogined = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * onTag has the highest offset, 13, so a new method needs an offset not used above.
         */
        static final int TRANSACTION_onTag = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface finds
            // it when asInterface gets this binder in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that sends each call through transact.
         */
        public static IGameService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGameService) {
                return (IGameService) iin;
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
                // INTERFACE_TRANSACTION is the framework's query for the interface name. Answering
                // with DESCRIPTOR lets a caller check what this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init: {
                    // enforceInterface rejects a parcel whose leading token is not DESCRIPTOR, so
                    // a call meant for another interface fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The presence flag is read first: 0 means the caller passed null, and any
                    // other value means an InitParams follows, rebuilt by CREATOR in the field
                    // order of InitParams.writeToParcel.
                    InitParams params = data.readInt() != 0 ? InitParams.CREATOR.createFromParcel(data) : null;
                    // A null binder from the caller becomes a null callback, because asInterface
                    // returns null for it.
                    IGameCallback callback = IGameCallback.Stub.asInterface(data.readStrongBinder());
                    this.init(params, callback);
                    // writeNoException writes the header that Proxy's readException reads first.
                    // Without it, the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modifyPassword: {
                    data.enforceInterface(DESCRIPTOR);
                    this.modifyPassword();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enterRechargeHistory: {
                    data.enforceInterface(DESCRIPTOR);
                    this.enterRechargeHistory();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeBindPhoneNum: {
                    data.enforceInterface(DESCRIPTOR);
                    this.changeBindPhoneNum();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasBindPhoneNum: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.hasBindPhoneNum();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false. The value must come
                    // after writeNoException, because the caller reads the header before it.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_bindPhoneNum: {
                    data.enforceInterface(DESCRIPTOR);
                    this.bindPhoneNum();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryLoginUserAuthenticateState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the callback binder is read, and the reply carries nothing but the
                    // exception header.
                    IGameCallback callback = IGameCallback.Stub.asInterface(data.readStrongBinder());
                    this.queryLoginUserAuthenticateState(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pay: {
                    data.enforceInterface(DESCRIPTOR);
                    // The wire order is the presence flag and PayParams, then signStr, then the
                    // callback binder, matching Proxy.pay. A null signStr written by writeString
                    // comes back as null from readString.
                    PayParams params = data.readInt() != 0 ? PayParams.CREATOR.createFromParcel(data) : null;
                    String signStr = data.readString();
                    IGameCallback callback = IGameCallback.Stub.asInterface(data.readStrongBinder());
                    this.pay(params, signStr, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLoginAccessToken: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getLoginAccessToken();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getLoginUid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getLoginUid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getLoginUser: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteUser result = this.getLoginUser();
                    reply.writeNoException();
                    // A null user is sent as a lone 0. Otherwise a 1 goes first and then the
                    // user's fields, which the Proxy decodes with RemoteUser.CREATOR.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, so a
                        // Parcelable that honours the flag may release resources it no longer
                        // needs.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isLogined: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isLogined();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onTag: {
                    data.enforceInterface(DESCRIPTOR);
                    // Both strings are handed on as they arrive. jsonArray is not parsed here, so
                    // malformed JSON can only show up in the implementing onTag.
                    String tag = data.readString();
                    String jsonArray = data.readString();
                    this.onTag(tag, jsonArray);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGameService {
            /**
             * This is the binder of the service in the other process, and every Proxy call goes
             * through its transact.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void init(InitParams params, IGameCallback callback) throws RemoteException {
                // Each call takes two pooled parcels, one for the arguments and one for the reply,
                // and recycles both in finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A 1 before the fields tells Stub that a non-null InitParams follows, and a
                    // lone 0 stands for null. The other side reads this flag before deciding
                    // whether to call CREATOR.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder instead of being dereferenced.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make the call synchronous: this thread waits until the service's
                    // onTransact has returned, so a slow service blocks the caller.
                    remote.transact(TRANSACTION_init, data, reply, 0);
                    // readException rethrows any exception the service wrote in place of
                    // writeNoException, before any return value is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void modifyPassword() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // There are no arguments, so the parcel holds only the interface token.
                    remote.transact(TRANSACTION_modifyPassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enterRechargeHistory() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_enterRechargeHistory, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void changeBindPhoneNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_changeBindPhoneNum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasBindPhoneNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_hasBindPhoneNum, data, reply, 0);
                    reply.readException();
                    // Any non-zero int reads as true, which matches the 1 or 0 the Stub writes.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void bindPhoneNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_bindPhoneNum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryLoginUserAuthenticateState(IGameCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_queryLoginUserAuthenticateState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pay(PayParams params, String signStr, IGameCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This uses the same presence-flag scheme as init, and Stub reads the flag
                    // before calling PayParams.CREATOR.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // signStr comes after the params and before the callback binder, the order in
                    // which Stub reads them.
                    data.writeString(signStr);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_pay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLoginAccessToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLoginAccessToken, data, reply, 0);
                    reply.readException();
                    // readString builds a new String from the parcel's data, so the value stays
                    // usable after reply is recycled below.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getLoginUid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLoginUid, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public RemoteUser getLoginUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RemoteUser result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLoginUser, data, reply, 0);
                    reply.readException();
                    // The presence flag is read before the user, and a 0 gives null without
                    // calling CREATOR.
                    result = reply.readInt() != 0 ? RemoteUser.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isLogined() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLogined, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void onTag(String tag, String jsonArray) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // tag and jsonArray are sent as plain strings in this order, and the JSON is
                    // not checked on this side.
                    data.writeString(tag);
                    data.writeString(jsonArray);
                    remote.transact(TRANSACTION_onTag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
