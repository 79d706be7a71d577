/*
 * Receiving side of the listener callback. onTransact decodes incoming Binder calls and runs the
 * subclass's onUploadFinished. asInterface turns a raw IBinder into an UploadServiceListener: it
 * returns the local object when one is registered under the descriptor, and otherwise wraps the
 * binder in UploadServiceListenerProxy.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * スタブクラス：UploadServiceListener 
 * 
 */
public abstract class UploadServiceListenerStub extends Binder implements UploadServiceListener {
	/**
	 * IBinderからUploadServiceListenerを取得.
	 */
	public static UploadServiceListener asInterface(IBinder obj) {
		// A null binder yields a null listener rather than a proxy.
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadServiceListener");
		if (((iin != null) && (iin instanceof UploadServiceListener))) {
			return ((UploadServiceListener)iin);
		}
		return new UploadServiceListenerProxy(obj);
	}
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_onUploadFinished: {
			data.enforceInterface("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadServiceListener");
			this.onUploadFinished();
			// Writing no exception lets the proxy's readException return normally.
			reply.writeNoException();
			return true;
		}
		case IBinder.INTERFACE_TRANSACTION: {
			// Answers the framework's descriptor query with the same string the proxy writes as
			// its token.
			reply.writeString("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadServiceListener");
			return true;
		}
		default: {
			return super.onTransact(code, data, reply, flags);
		}
		}
	}
	/**
	 * Equals IBinder.FIRST_CALL_TRANSACTION, which is 1; the proxy sends this code and the switch
	 * above matches on it.
	 */
	static final int TRANSACTION_onUploadFinished = (IBinder.FIRST_CALL_TRANSACTION);				
}
