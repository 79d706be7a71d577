/*
 * Binder base that identifies itself with the IObjectWrapper descriptor and converts incoming
 * IBinder references back into a_2 objects.
 */
package com.google.android.gms.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements a_2 {
    public b_2() {
        // Registering this object under the descriptor lets queryLocalInterface in a(IBinder)
        // return it unwrapped when caller and object share a process.
        attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }

    public static a_2 a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
        // A null binder gives null, a local a_2 is returned as is, and any other binder, including
        // a remote one, is wrapped in a new c_2.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof a_2)) ? new c_2(iBinder) : (a_2) queryLocalInterface;
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only the interface query writes the descriptor into reply; all other codes fall to
        // Binder's default handling.
        if (code != IBinder.INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
        return true;
    }
}
