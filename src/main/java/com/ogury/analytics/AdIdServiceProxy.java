/*
 * Talks to the Google Play services advertising id service over its raw IBinder. Each call writes
 * the interface token, sends one transaction and reads the reply in the order the service writes
 * it.
 */
package com.ogury.analytics;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Calls the advertising id service of Google Play services through its binder
public class AdIdServiceProxy {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder binder;

    public AdIdServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Transaction 1 takes no arguments; readException rethrows a failure reported by the service
     * before the string is read.
     */
    public String getAdId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLimitTrackingEnabled(boolean paramBoolean) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The flag travels as an int, and any nonzero reply int counts as true.
            data.writeInt(paramBoolean ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
