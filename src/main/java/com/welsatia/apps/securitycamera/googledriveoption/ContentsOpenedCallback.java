/*
 * Handles the opening of the file that matched the upload-name query, which QueryResultCallback
 * requested write-only. When res.b().d() holds, ContentsUploadThread writes the bytes on a
 * background thread; otherwise only a failure toast is shown.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;
import com.welsatia.apps.securitycamera.R;

class ContentsOpenedCallback implements y {
	final GDriveActivity activity;
	ContentsOpenedCallback( GDriveActivity self ) {
		activity = self;
	}
	@Override
	public void a( x result ) {
		onContentsOpened( (com.google.android.gms.drive.g)result );
	}
	public void onContentsOpened(com.google.android.gms.drive.g res) {
		// 前処理
		if ( !res.b().d() ) {
			this.activity.showToast(this.activity.context.getString(R.string.app_err_msg_google_drive_upload_failed));
			return;	// イベント処理終了(終了せざるを得ない)
		}

		final com.google.android.gms.drive.i driveContents = res.c();
		new ContentsUploadThread( this, driveContents ).start();
	}
}
