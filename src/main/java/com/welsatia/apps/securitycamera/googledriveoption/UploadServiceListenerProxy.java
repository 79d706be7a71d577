/*
 * Forwards onUploadFinished to a listener in another process by packing it into a Binder
 * transaction, which UploadServiceListenerStub.onTransact unpacks on the receiving side.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * プロキシクラス:UploadServiceListener
 * 
 */
class UploadServiceListenerProxy implements UploadServiceListener {
	private IBinder remote;
	/**
	 * コンストラクタ.
	 * @param remote リモートIBinder
	 */
	UploadServiceListenerProxy(IBinder remote) {
		this.remote = remote;
	}
	@Override
	public IBinder asBinder() {
		return this.remote;
	}
	@Override
	public void onUploadFinished() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The token must equal the descriptor the stub checks with enforceInterface, or the
			// receiving side rejects the call.
			_data.writeInterfaceToken("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadServiceListener");
			// Flags 0 makes a two-way call, so this blocks until the remote side replies;
			// readException then rethrows any exception the remote side reported.
			remote.transact(UploadServiceListenerStub.TRANSACTION_onUploadFinished, _data, _reply, 0);
			_reply.readException();
		}
		finally {
			// Recycling happens in finally, so both parcels return to the pool even when transact
			// throws.
			_reply.recycle();
			_data.recycle();
		}
	}
}
