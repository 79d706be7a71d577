/*
 * Service-side counterpart of ContentWriteThread. It writes UploadTask.fileData into the new
 * contents and tags the file with fileName and a MIME type chosen from filePath. It then passes
 * these to the create call, whose result goes to the task's createdFileCallback. Errors here are
 * only logged under the service tag, and nothing is posted to a UI thread.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

import com.google.android.gms.drive.v;
import com.google.android.gms.drive.w;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class UploadWriterThread extends Thread {
	final com.google.android.gms.drive.i contents;
	final ContentsCreatedCallback callback;
	// コンストラクタ
	UploadWriterThread( ContentsCreatedCallback c, com.google.android.gms.drive.i p ) {
		super();
		this.callback = c;
		this.contents = p;
	}
	@Override
	public void run() {
		OutputStream oos = this.contents.c();
		BufferedOutputStream bos = new BufferedOutputStream(oos);
		try {
			// fileData is non-null here, because UploadTask.run calls finishCall and returns
			// before requesting contents when it is null.
			bos.write( this.callback.task.fileData );
			bos.close();
		} catch (IOException e1) {
			Log.e(GDriveUploadService.TAG, e1.getMessage());
		}

		String mtype;
		// As in UploadTask.run, a non-empty filePath means movie bytes; otherwise the bytes are
		// the JPEG re-encoding of the image.
		if (   this.callback.task.filePath != null
			&& this.callback.task.filePath.length() > 0 ) {
			mtype = "video/mpeg";
		} else {
			mtype = "image/jpeg";
		}

		v metadataChangeSet = new w()
		.b(this.callback.task.fileName)
		.a(mtype)
        .a(true)
		.a();

		try {
			com.google.android.gms.drive.a_2.h.b( this.callback.task.apiClient )
		      .a(this.callback.task.apiClient, metadataChangeSet, this.contents)
		      .a(this.callback.task.createdFileCallback);
		} catch ( Exception e1 ) {
			Log.e(GDriveUploadService.TAG, e1.getMessage());
		}

    }
}
