/*
 * Server side of the upload service's Binder interface. onTransact checks the descriptor, reads
 * the arguments in the order the caller wrote them, and calls the subclass's registerListener,
 * unregisterListener or startUpload. Listener arguments arrive as binders and are turned into
 * UploadServiceListener objects through UploadServiceListenerStub.asInterface.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * スタブクラス：UploadService
 * 
 */
public abstract class UploadServiceStub extends Binder implements UploadService {
	/**
	 * コンストラクタ.
	 */
	public UploadServiceStub() {
		// Registering under the descriptor lets queryLocalInterface hand this object to callers in
		// the same process, so their calls skip parceling.
		this.attachInterface(this, "com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadService");
	}
	@Override
	public IBinder asBinder() {
		return this;
	}
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Code 1 equals IBinder.FIRST_CALL_TRANSACTION; the codes follow the order of the
		// interface methods.
		case 1: {
			data.enforceInterface("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadService");
			UploadServiceListener listener = UploadServiceListenerStub.asInterface(data.readStrongBinder());
			this.registerListener(listener);
			reply.writeNoException();
			return true;
		}
		case 2: {
			data.enforceInterface("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadService");
			// For a remote caller asInterface builds a fresh proxy on each call, so the listener
			// received here is a different object from the one passed at registration, although
			// both wrap the same binder.
			UploadServiceListener listener = UploadServiceListenerStub.asInterface(data.readStrongBinder());
			this.unregisterListener(listener);
			reply.writeNoException();
			return true;
		}
		case 3: {
			data.enforceInterface("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadService");
			// The strings must be read in the order the caller wrote them: dirName, then filename,
			// then mimeType.
			String dirName = data.readString();
			String filename = data.readString();
			String mimeType = data.readString();
			this.startUpload(dirName, filename, mimeType);
			reply.writeNoException();
			return true;
		}
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString("com.welsatia.apps.securitycamera.googledriveoption.IAIDLUploadService");
			return true;
		}
		default: {
			return super.onTransact(code, data, reply, flags);
		}
		}
	}
}
