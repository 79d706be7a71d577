/*
 * Performs one upload for the bound service without a screen. run loads the movie or image into
 * fileData, builds a Drive client with this object as both listeners, and requests new contents
 * for ContentsCreatedCallback, which then starts UploadWriterThread. fileData, filePath, fileName
 * and apiClient are package-private so that thread can read them. finishCall is the common exit
 * that tells the listener the upload ended. It runs when the file cannot be read, when the
 * connection fails or is suspended, and from ContentsCreatedCallback on failure.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.y;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class UploadTask implements com.google.android.gms.common.api.s, com.google.android.gms.common.api.t, Runnable {
	/**
	 * Built during field initialisation with this task, so the callback can reach fileData,
	 * showToast and finishCall.
	 */
	final private y contentsCallback = new ContentsCreatedCallback( this );
	final GDriveUploadService service;
	final y createdFileCallback = new CreateFileCallback( this );
	byte[] fileData = null;
	String filePath = null;
	String fileName = null;
	private String bitmapPath = null;
	private UploadServiceListener listener = null;
	com.google.android.gms.common.api.q apiClient = null;
	AlertDialog progressDialog = null;

	public UploadTask( GDriveUploadService s, String mPath, String uName, String bPath, UploadServiceListener li ) {
		super();
		this.service = s;
		this.filePath = mPath;
		this.fileName = uName;
		this.bitmapPath = bPath;
		this.listener = li;
	}

	// Google Driveファイル作成スレッド
	@Override
	public void run() {
		Log.d(GDriveUploadService.TAG, "run() start");
		File file;
		FileInputStream fs;
		ByteArrayOutputStream bos;

		// 作成ファイル名決定
		if (  this.filePath != null
			&& this.filePath.length() > 0 ) {
			// A non-empty filePath means a movie, read whole into memory 256 bytes at a time. It
			// takes priority over bitmapPath when both are given.
			bos = new ByteArrayOutputStream();
			try {

				file = new File( this.filePath);
				fs = new FileInputStream( file );

				byte[] buf; // バッファ
				int readSize = 256;
				buf = new byte[readSize];

				int resp = 0;
				while ((resp = fs.read(buf)) >= 0) {
					bos.write(buf, 0, resp);
				}
				fs.close();

				this.fileData = bos.toByteArray();
				// The default uploadImage.jpg becomes uploadMovie.mp4. Any other uName is replaced
				// by the text after the last '/'; for example, /data/x/rec01.mp4 gives rec01.mp4.
				if ( "uploadImage.jpg".equals(this.fileName) ) {
					this.fileName = "uploadMovie.mp4";
				} else {
					this.fileName = this.filePath.substring(this.filePath.lastIndexOf("/")+1);
				}
			} catch (FileNotFoundException e) {
				// fileData is assigned only after a complete read, so on a failure it stays null
				// and the check below ends the task.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (  this.bitmapPath != null
			       && this.bitmapPath.length() > 0 ) {
			// 画像の場合
			Bitmap resized = null;

			try {
				FileInputStream imageStream = new FileInputStream( new File( this.bitmapPath ) );
				resized = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Re-encoding as JPEG at quality 100 matches the image/jpeg type that
			// UploadWriterThread picks when filePath is empty. A failed decode leaves fileData
			// null.
			if ( resized != null ) {
				bos = new ByteArrayOutputStream();
				resized.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				this.fileData = bos.toByteArray();
			}
		}

		// The file could not be read: no upload, and the listener is told the upload has ended.
		if ( this.fileData == null ) {
			this.finishCall();
			return;
		}

		// GoogleDriveオブジェクト生成
		this.apiClient = new com.google.android.gms.common.api.r( this.service )
		.a(com.google.android.gms.drive.a_2.f)
		.a(com.google.android.gms.drive.a_2.b)
		.a(com.google.android.gms.drive.a_2.c)
		.a( (com.google.android.gms.common.api.s) this )
		.a( (com.google.android.gms.common.api.t) this ).b();

		// The contents request follows b() directly on this thread. onConnected only logs, so
		// nothing else starts the request.
		this.apiClient.b();
		com.google.android.gms.drive.a_2.h.a(this.apiClient)
		.a( this.contentsCallback );

		Log.d(GDriveUploadService.TAG, "run() end");
	}

	/***
	 * アップロード処理終了
	 */
	public void finishCall() {
		Log.d(GDriveUploadService.TAG, "finishCall() start");
		// A failed dismissal is only logged, so the listener is still notified.
		if ( this.progressDialog != null ) {
			try {
				this.progressDialog.dismiss();
			} catch( Exception ee ) {
				Log.e(GDriveUploadService.TAG, "ERROR:" + ee.toString() );
			}
		}
		if ( this.listener != null ) {
			try {
				Log.d(GDriveUploadService.TAG, "call endCall()");
				// A RemoteException from the listener is logged and dropped. When no listener was
				// registered at startUpload time, nothing is notified.
				this.listener.onUploadFinished();
			} catch (RemoteException ee) {
				Log.e(GDriveUploadService.TAG, "ERROR:" + ee.toString() );
			}
		} else {
			Log.d(GDriveUploadService.TAG, "NO CALL endCall()");
		}
		Log.d(GDriveUploadService.TAG, "finishCall() end");
	}

	// OnConnectionFailedListener
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(GDriveUploadService.TAG, "onConnectionFailed() start");
		// Unlike GDriveActivity, no resolution is started here; the failure simply ends the upload
		// through finishCall.
		this.finishCall();
		Log.d(GDriveUploadService.TAG, "onConnectionFailed() end");
	}

	// ConnectionCallbacks
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(GDriveUploadService.TAG, "onConnected() start");
		Log.d(GDriveUploadService.TAG, "onConnected() end");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(GDriveUploadService.TAG, "onConnectionSuspended() start");
		// A suspension also ends the upload through finishCall.
		this.finishCall();
		Log.d(GDriveUploadService.TAG, "onConnectionSuspended() end");
	}

	// Toast表示
	public void showToast(String msg) {
		// The service is used as the context, so a toast can be shown without an activity.
		Toast.makeText(this.service, msg, Toast.LENGTH_LONG).show();
	}
}
