/*
 * UI-thread runnable that ContentWriteThread posts when the create call throws. It shows and logs
 * the failure message, dismisses the dialog and finishes GDriveActivity, the same steps
 * UploadFailedNotifier takes.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import com.welsatia.apps.securitycamera.R;

class UploadFailedNotifierRetry implements Runnable {
	final ContentWriteThread writer;
	UploadFailedNotifierRetry( ContentWriteThread parent ) {
		writer = parent;
	}
	public void run() {
		writer.callback.activity.showToast( writer.callback.activity.context.getString(R.string.app_err_msg_google_drive_upload_failed) );
		writer.callback.activity.progressDialog.dismiss();
		writer.callback.activity.finish();
	}
}
