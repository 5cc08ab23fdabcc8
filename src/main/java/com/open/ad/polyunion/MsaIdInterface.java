/*
 * Client side of a Binder interface for an identifier service. asInterface returns null for a null
 * binder. It returns the binder's process-local object when that implements MsaIdInterface, and
 * otherwise wraps the binder in a proxy. The proxy writes the descriptor token into a Parcel,
 * sends it with transact and reads an exception marker and then the result. When transact returns
 * false and a static default implementation is set, the call goes to that implementation instead.
 */
package com.open.ad.polyunion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {
    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;


    public static abstract class MsaIdInterfaceStub extends Binder implements MsaIdInterface {
        /**
         * The same descriptor finds the local interface and heads every request, so the remote
         * service must use this exact string.
         */
        private static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";
        /**
         * The proxy sends transaction code 1 for isSupported and 3 for getOaid; both must match
         * the service's numbering.
         */
        static final int TRANSACTION_getOaid = 3;

        public static MsaIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MsaIdInterface)) ? new MsaIdInterfaceProxy(binder) : (MsaIdInterface) queryLocalInterface;
        }

        public static MsaIdInterface getDefaultImpl() {
            return MsaIdInterfaceProxy.sDefaultImpl;
        }

        public static class MsaIdInterfaceProxy implements MsaIdInterface {
            public IBinder remote;
            /**
             * This is static and shared by every proxy, and getDefaultImpl reads it.
             */
            public static MsaIdInterface sDefaultImpl;

            public MsaIdInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }


            public IBinder asBinder() {
                return this.remote;
            }

            public boolean isSupported() throws RemoteException {


                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isOk = false;
                try {
                    data.writeInterfaceToken(MsaIdInterfaceStub.DESCRIPTOR);
                    IBinder remote = this.remote;
                    // If transact fails with no default implementation set, execution falls
                    // through and reads the reply anyway.
                    if (!remote.transact(1, data, reply, 0) && MsaIdInterfaceStub.getDefaultImpl() != null) {
                        return MsaIdInterfaceStub.getDefaultImpl().isSupported();
                    }
                    // readException rethrows any exception the service wrote, then any nonzero int
                    // means supported.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        isOk = true;
                    }
                    return isOk;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(MsaIdInterfaceStub.DESCRIPTOR);
                    if (!remote.transact(MsaIdInterfaceStub.TRANSACTION_getOaid, data, reply, 0)) {
                        if (MsaIdInterfaceStub.getDefaultImpl() != null) {
                            return MsaIdInterfaceStub.getDefaultImpl().getOaid();
                        }
                    }
                    reply.readException();
                    // Returns whatever string the reply holds, which may be null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
