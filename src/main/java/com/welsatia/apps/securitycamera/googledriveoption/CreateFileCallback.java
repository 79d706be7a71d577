/*
 * Reports the outcome of a Drive call to the UploadTask it was built with. a(x) casts its argument
 * to m and hands it to onResult. onResult shows one of two toasts depending on result.b().d() and
 * then calls finishCall on the task.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;
import com.google.android.gms.drive.m;

/**
 * ファイル作成時コールバック.
 *
 */
class CreateFileCallback implements y {
	final UploadTask service;
	/**
	 * コンストラクタ.
	 * @param service {@link UploadTask}インスタンス
	 */
	CreateFileCallback(UploadTask service) {
		this.service = service;
	}
	@Override
	public void a( x result ) {
		onResult( (m)result );
	}
	public void onResult(m result) {
		Log.d(GDriveUploadService.TAG, "fileCallback onResult() start");
		if (result.b().d()) {
			service.showToast("Created a file with content: " + result.a().a());
		} else {
			service.showToast("Error while trying to create the file");
		}
		// This runs on both branches, so the task is told the call is over whether or not the
		// first branch was taken.
		service.finishCall();		
		Log.d(GDriveUploadService.TAG, "fileCallback onResult() end");
	}
}
