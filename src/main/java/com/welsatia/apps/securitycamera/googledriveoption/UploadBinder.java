/*
 * Service binder that runs each upload as a new UploadTask on its own thread, so startUpload
 * returns at once. It holds one listener at a time: registerListener replaces it, and
 * unregisterListener clears it whatever argument is passed. The task copies the listener when
 * startUpload runs, so a task started before registration never notifies anyone.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.util.Log;

/***
 * Android Service UploadService 実装 本クラスから、画像アップロード処理クラスを呼び出す
 */
class UploadBinder extends UploadServiceStub {
	UploadServiceListener listener = null;
	final GDriveUploadService service;
	UploadBinder(GDriveUploadService s) {
		super();
		this.service = s;
	}

	@Override
	public void startUpload(String moviePath, String uploadName, String imagePath) {
		Log.d(GDriveUploadService.TAG, "upload() start");
		Log.d(GDriveUploadService.TAG, "listener():" + this.listener);
		(new Thread(new UploadTask(this.service, moviePath, uploadName, imagePath, this.listener))).start();
		Log.d(GDriveUploadService.TAG, "upload() end");
	}

	@Override
	public void registerListener(UploadServiceListener li) {
		Log.d(GDriveUploadService.TAG, "addListener() start");
		Log.d(GDriveUploadService.TAG, "listener():" + li);
		this.listener = li;
		Log.d(GDriveUploadService.TAG, "addListener() end");
	}

	@Override
	public void unregisterListener(UploadServiceListener li) {
		this.listener = null;
	}

}
