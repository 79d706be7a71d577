/*
 * Result callback for the service-side upload. UploadTask passes it to its request for new Drive
 * contents. When res.b().d() holds, it starts an UploadWriterThread on the contents from res.c().
 * Otherwise it shows a toast and calls UploadTask.finishCall, so the listener still learns that
 * the upload ended.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;

class ContentsCreatedCallback implements y {
	final UploadTask task;
	ContentsCreatedCallback( UploadTask self ) {
		task = self;
	}
	@Override
	public void a( x result ) {
		onContentsCreated( (com.google.android.gms.drive.g)result );
	}
	public void onContentsCreated(com.google.android.gms.drive.g res) {
		Log.d(GDriveUploadService.TAG, "driveContentsCallback onResult() start");
		// 冒頭内容チェック
		if ( !res.b().d() ) {
			task.showToast(
					"Error while trying to create new file contents");
			task.finishCall();
			return;
		}
		// 別スレッドでのファイル内容作成
		final com.google.android.gms.drive.i driveContents = res.c();
		new UploadWriterThread( this, driveContents ).start();
		Log.d(GDriveUploadService.TAG, "driveContentsCallback onResult() end");
	}
}
