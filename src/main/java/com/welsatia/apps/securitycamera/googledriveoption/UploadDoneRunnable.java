/*
 * Posted to the UI thread by ContentsUploadThread; it dismisses the progress dialog and closes
 * GDriveActivity.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

class UploadDoneRunnable implements Runnable {
	final ContentsUploadThread thread;
	UploadDoneRunnable( ContentsUploadThread parent ) {
		thread = parent;
	}
	public void run() {
		thread.callback.activity.progressDialog.dismiss();
	thread.callback.activity.finish();
	}
}
