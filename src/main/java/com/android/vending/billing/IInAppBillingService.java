/*
 * Declares the three billing calls and carries them across Binder. A client wraps the service's
 * IBinder with Stub.asInterface and gets a Proxy when the service lives in another process. Each
 * Proxy method writes the interface token and its arguments into a Parcel and transacts. On the
 * service side Stub.onTransact checks the token, reads the arguments back in the same order, calls
 * the implementing method, then writes a no-exception marker and the result Bundle. Both sides
 * share the transaction codes and the readBundle/writeBundle framing, so argument order and codes
 * must match exactly on each end.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Play Store's in-app billing service (version 3) as the app calls it, in the shape the AIDL
 * compiler gives: the interface, a Stub for the service side and a Proxy for the client side.
 */
public interface IInAppBillingService extends IInterface {

    /**
     * skusBundle may be null: writeBundle frames it with a presence flag, so null arrives as null
     * on the service side.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact. It is also the key that attachInterface and queryLocalInterface match on, so
         * a different string on either side breaks every call.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and Proxy and onTransact must use the
         * same numbering; for example, getPurchases travels as FIRST_CALL_TRANSACTION + 2.
         */
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // Stub itself for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local to this
         * process, and otherwise a Proxy that marshals every call through transact.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle result;
            switch (code) {
                // Asks which interface this binder implements; only the descriptor is written,
                // with no exception marker.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSkuDetails:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in exactly the order Proxy.getSkuDetails wrote: an int, two strings,
                    // then the flag-framed Bundle.
                    result = getSkuDetails(data.readInt(), data.readString(), data.readString(), readBundle(data));
                    break;
                case TRANSACTION_getBuyIntent:
                    data.enforceInterface(DESCRIPTOR);
                    result = getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_getPurchases:
                    data.enforceInterface(DESCRIPTOR);
                    result = getPurchases(data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                default:
                    // Unknown codes go to Binder, which handles its built-in transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // The client's readException expects this marker before the result; a RemoteException
            // thrown by the implementation leaves onTransact before this line.
            reply.writeNoException();
            writeBundle(reply, result);
            return true;
        }

        static Bundle readBundle(Parcel parcel) {
            // An int flag precedes each Bundle: 0 means null, and anything else means a Bundle
            // follows, so reading 1 and then the Bundle's bytes yields the Bundle.
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Mirror of readBundle: writes 1 and the Bundle, or 0 for null, so a null result survives
         * the round trip.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            /**
             * The remote service's binder; every call transacts on it, and asBinder returns it.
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
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                writeBundle(data, skusBundle);
                return call(TRANSACTION_getSkuDetails, data);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return call(TRANSACTION_getBuyIntent, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return call(TRANSACTION_getPurchases, data);
            }

            /**
             * Shared tail of the three calls. It transacts synchronously (flags 0), rethrows any
             * exception the service side wrote, then reads the flag-framed Bundle. Both parcels
             * are recycled in finally, so callers must not touch data after this returns.
             */
            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
