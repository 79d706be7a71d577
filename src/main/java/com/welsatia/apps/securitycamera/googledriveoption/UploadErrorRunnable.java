/*
 * Posted to the UI thread by ContentsUploadThread to show and log the upload-failed message;
 * closing the screen is left to UploadDoneRunnable.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import com.welsatia.apps.securitycamera.R;

class UploadErrorRunnable implements Runnable {
	final ContentsUploadThread thread;
	UploadErrorRunnable( ContentsUploadThread parent ) {
		thread = parent;
	}
	public void run() {
		thread.callback.activity.showToast( thread.callback.activity.context.getString(R.string.app_err_msg_google_drive_upload_failed) );
	}
}
