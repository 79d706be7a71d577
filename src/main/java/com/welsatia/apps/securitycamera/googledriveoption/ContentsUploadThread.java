/*
 * Background thread that overwrites the file found by the query. It writes imageData into the
 * contents stream, applies new metadata to the file given by contents.a(), and then calls
 * contents.a(apiClient, null).a(). Both chains are run on this worker thread with no result
 * callback. Failures and success are reported by posting UploadErrorRunnable and
 * UploadDoneRunnable to the UI thread; on a failure the error runnable is posted first, so its
 * toast is queued before the screen closes.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

import com.google.android.gms.drive.v;
import com.google.android.gms.drive.w;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ContentsUploadThread extends Thread {
	final com.google.android.gms.drive.i contents;
	final ContentsOpenedCallback callback;
	ContentsUploadThread( ContentsOpenedCallback c, com.google.android.gms.drive.i p ) {
		super();
		this.callback = c;
		this.contents = p;
	}
	@Override
	public void run() {
		// No data (the file could not be read): reported as a failure and the screen closes.
		if ( this.callback.activity.imageData == null ) {
			callback.activity.runOnUiThread( new UploadErrorRunnable(this) );
			callback.activity.runOnUiThread( new UploadDoneRunnable(this) );
			return;
		}
		OutputStream oos = this.contents.c();
		BufferedOutputStream bos = new BufferedOutputStream(oos);
		try {
			bos.write(this.callback.activity.imageData);
			// Closing flushes the buffered bytes into the contents stream before any metadata or
			// contents call is made.
			bos.close();
		} catch (IOException e1) {
			Log.e("MainActivity", e1.getMessage());
			callback.activity.runOnUiThread( new UploadErrorRunnable(this) );
			callback.activity.runOnUiThread( new UploadDoneRunnable(this) );
			return;
		}

		String mtype;
		// A null or empty moviePath means the bytes came from an image and were re-encoded as
		// JPEG, so image/jpeg is used.
		if (   this.callback.activity.moviePath != null
			&& this.callback.activity.moviePath.length() > 0 ) {
			mtype = "video/mpeg";
		} else {
			mtype = "image/jpeg";
		}

		v metadataChangeSet = new w()
		.b(callback.activity.uploadName)
		.a(mtype)
        .a(true)
		.a();

		try {
			// Any exception from either chain is caught below and logged, and the failure toast is
			// shown.
			com.google.android.gms.drive.a_2.h.a(this.callback.activity.apiClient, this.contents.a())
			.a(this.callback.activity.apiClient, metadataChangeSet)
			.a();
			this.contents
		    .a(this.callback.activity.apiClient, null)
		    .a();
		} catch ( Exception ee ) {
			Log.e("MainActivity", ee.getMessage());
			callback.activity.runOnUiThread( new UploadErrorRunnable(this) );
			return;
		}
		// OKの場合は処理終了
		callback.activity.runOnUiThread( new UploadDoneRunnable(this) );

	}

}
