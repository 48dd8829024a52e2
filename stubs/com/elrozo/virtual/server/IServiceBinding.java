/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * binder interface of a bound service's record (its component and binder), in the form the AIDL
 * tool generates.
 */
package com.elrozo.virtual.server;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceBinding extends IInterface {

    ComponentName getComponent() throws RemoteException;

    IBinder getService() throws RemoteException;

    abstract class Stub extends Binder implements IServiceBinding {

        private static final String DESCRIPTOR = "com.elrozo.virtual.server.IServiceBinding";
        static final int TRANSACTION_getComponent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceBinding asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServiceBinding) {
                return (IServiceBinding) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getComponent:
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName component = getComponent();
                    reply.writeNoException();
                    if (component != null) {
                        reply.writeInt(1);
                        component.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getService:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder service = getService();
                    reply.writeNoException();
                    reply.writeStrongBinder(service);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IServiceBinding {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ComponentName getComponent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getComponent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
