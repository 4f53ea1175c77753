/*
 * Defines a binder call that carries a name and an optional IpcPack. A caller gets an IpcService
 * from asInterface and calls send. The Proxy writes the call into a Parcel and transacts it, and
 * the serving side's Stub.onTransact reads it back in the same order and calls its own send.
 * Within one process asInterface returns the Stub itself, so the call is a plain method call with
 * no parcelling.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;

/**
 * The binder interface each IPC client serves: it receives a named IpcPack (what aidl would generate).
 */
public interface IpcService extends IInterface {

    void send(String name, IpcPack pack) throws RemoteException;

    abstract class Stub extends Binder implements IpcService {
        private static final String DESCRIPTOR = "com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcService";
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IpcService) {
                return (IpcService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_send) {
                // enforceInterface rejects a call whose token does not match DESCRIPTOR, so both
                // sides must use the same string.
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                // Reads the flag that Proxy writes before the pack: 0 means null, and no pack
                // bytes follow.
                IpcPack pack = data.readInt() != 0 ? IpcPack.CREATOR.createFromParcel(data) : null;
                send(name, pack);
                reply.writeNoException();
                return true;
            }
            // Other codes, such as the interface query, go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IpcService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String name, IpcPack pack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    if (pack != null) {
                        data.writeInt(1);
                        pack.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call, and readException rethrows an exception
                    // raised by the remote send.
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
