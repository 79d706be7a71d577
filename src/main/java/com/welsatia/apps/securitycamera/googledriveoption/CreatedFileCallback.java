/*
 * Final step of the activity's new-file path. ContentWriteThread passes it to the create call, and
 * it receives an m result. In both outcomes it shows a toast, dismisses the progress dialog and
 * finishes GDriveActivity. Only when res.b().d() holds does it also write the gdrive-end entry to
 * the activity log.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;
import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

class CreatedFileCallback implements y {
	final GDriveActivity activity;
	CreatedFileCallback( GDriveActivity self ) {
		activity = self;
	}
	@Override
	public void a( x result ) {
		onFileCreated( (com.google.android.gms.drive.m)result );
	}

	public void onFileCreated(com.google.android.gms.drive.m res) {
		// 処理結果判定
		if ( !res.b().d() ) {
			this.activity.showToast(this.activity.context.getString(R.string.app_err_msg_google_drive_upload_failed));
			this.activity.progressDialog.dismiss();
			this.activity.finish();
			return;	// イベント処理終了(終了せざるを得ない)
		}
		this.activity.showToast("Created a GoogleDrive file: " + this.activity.uploadName);
		AppUtils.writeActiveLog(this.activity.getString(R.string.log_msg_action_gdrive_end));
		this.activity.progressDialog.dismiss();
		this.activity.finish();
	}
}
