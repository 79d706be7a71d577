/*
 * Bound service that hands out one UploadBinder per service instance. It returns the binder only
 * when the intent action is the UploadService class name; any other action gets null.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Google Drive Upload Service
 */
public class GDriveUploadService extends Service {
	protected static final String TAG = null;
	UploadServiceStub binder = new UploadBinder(
			GDriveUploadService.this);
	// バインドされた時に呼ばれます。
	@Override
	public IBinder onBind(Intent intent) {
		if (UploadService.class.getName().equals(intent.getAction())) {
			return binder;
		}
		return null;
	}

}
