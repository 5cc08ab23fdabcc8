/*
 * Binder client for a single getOaid call. asInterface returns null for a null binder, the local
 * object when it implements OaidInterface, or else a proxy. The proxy sends transaction 3 headed
 * by the descriptor token and reads back a string. If transact returns false, a static default
 * implementation answers when one is set.
 */
package com.open.ad.polyunion;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OaidInterface extends IInterface {
    String getOaid() throws RemoteException;

    public static abstract class OaidInterfaceStub extends Binder implements OaidInterface {

        public static OaidInterface asInterface(IBinder arg0) {
            if (arg0 == null) {
                return null;
            }
            // This descriptor must equal the token written in getOaid, since one finds the local
            // interface and the other heads each request.
            IInterface arg1 = arg0.queryLocalInterface("com.qiku.id.IOAIDInterface");
            return (arg1 == null || !(arg1 instanceof OaidInterface)) ? new OaidInterfaceProxy(arg0) : (OaidInterface) arg1;
        }

        public static OaidInterface getDefaultImpl() {
            return OaidInterfaceProxy.sDefaultImpl;
        }


        public static class OaidInterfaceProxy implements OaidInterface {
            public IBinder remote;
            /**
             * This is static and shared by all proxies, and is used whenever transact returns
             * false.
             */
            public static OaidInterface sDefaultImpl;

            public OaidInterfaceProxy(IBinder arg1) {
                super();
                this.remote = arg1;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getOaid() throws RemoteException {
                Parcel arg0 = Parcel.obtain();
                Parcel arg1 = Parcel.obtain();
                try {
                    arg0.writeInterfaceToken("com.qiku.id.IOAIDInterface");
                    if (!this.remote.transact(3, arg0, arg1, 0) && (getDefaultImpl() != null)) {
                        return getDefaultImpl().getOaid();
                    }

                    // Rethrows any exception the service wrote before the string is read.
                    arg1.readException();
                    String result = arg1.readString();
                    return result;
                } finally {
                    // The parcels are recycled even on the fallback return or an exception.
                    arg1.recycle();
                    arg0.recycle();
                }
            }


        }

    }
}
