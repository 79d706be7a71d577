/*
 * Background thread for the activity's new-file path. It writes GDriveActivity.imageData into the
 * Drive contents, builds metadata from the upload name and a MIME type, and passes both to a
 * create call whose result goes to the activity's createdFileCallback. Every failure posts a
 * notifier to the UI thread, which shows the message, dismisses the dialog and finishes the
 * activity.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

import com.google.android.gms.drive.v;
import com.google.android.gms.drive.w;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ContentWriteThread extends Thread {
	final com.google.android.gms.drive.i contents;
	final NewContentsCallback callback;
	ContentWriteThread( NewContentsCallback c, com.google.android.gms.drive.i p ) {
		super();
		this.callback = c;
		this.contents = p;
	}
	@Override
	public void run() {
		// A null imageData means onCreate loaded no bytes, so nothing is written to the contents.
		if ( this.callback.activity.imageData == null ) {
			callback.activity.runOnUiThread( new UploadFailedNotifier(this) );
			return;
		}
		OutputStream oos = this.contents.c();
		BufferedOutputStream bos = new BufferedOutputStream(oos);
		try {
			bos.write( this.callback.activity.imageData );
			// Closing the buffered stream flushes its bytes into the contents stream before the
			// contents go to the create call.
			bos.close();
		} catch (IOException e1) {
			Log.e("MainActivity", e1.getMessage());
			callback.activity.runOnUiThread( new UploadFailedNotifier(this) );
			return;
		}

		String mtype;
		// Only a non-empty moviePath is labelled video/mpeg, so a null or empty path gives
		// image/jpeg.
		if (   this.callback.activity.moviePath != null
			&& this.callback.activity.moviePath.length() > 0 ) {
			mtype = "video/mpeg";
		} else {
			mtype = "image/jpeg";
		}

		v metadataChangeSet = new w()
		.b(this.callback.activity.uploadName)
		.a(mtype)
        .a(true)
		.a();

		try {
			com.google.android.gms.drive.a_2.h.b(this.callback.activity.apiClient)
					.a(this.callback.activity.apiClient, metadataChangeSet, this.contents)
					.a(this.callback.activity.createdFileCallback);
		} catch ( Exception ee ) {
			Log.e("MainActivity", ee.getMessage());
			this.callback.activity.runOnUiThread( new UploadFailedNotifierRetry(this) );
			return;
		}
	}
}
