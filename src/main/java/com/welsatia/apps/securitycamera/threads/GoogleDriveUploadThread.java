/*
 * Starts GDriveActivity, an activity inside this app, handing it uri, name, path and movie file as
 * string extras. The extras use the same keys as GoogleDriveOldUploadThread's launch, so the
 * receiving activity must read those keys. run launches with the stored requestCode, so the result
 * returns to the caller's activity under that code, and then requests a garbage collection.
 * Exceptions are logged and swallowed.
 */
package com.welsatia.apps.securitycamera.threads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welsatia.apps.securitycamera.googledriveoption.GDriveActivity;

public class GoogleDriveUploadThread implements Runnable {
	private  static String LOG_TAG = "GoogleDriveThread";
    
    private Activity activity = null;
    private String uri = null;
    private String path = null;
    private String fileName = null;
    private String extra = null;
    private int requestCode = 0;
    private String movieFile = null;
    
    public GoogleDriveUploadThread(Activity activity, String uri, String path, String fileName, String extra, int requestCode, String movieFile) {
		super();
		this.activity = activity;
		this.uri = uri;
        this.path = path;
        this.fileName = fileName;
        this.extra = extra;
        this.requestCode = requestCode;
        this.movieFile = movieFile;
	}

	public void run() {
        try {
        	Log.i(LOG_TAG , "GoogleDrive START");
        	
        	// The intent is built from the activity context and a class literal, so it resolves
        	// within this app and not by package name.
        	Intent intent = new Intent(activity, GDriveActivity.class);
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.uri", this.uri );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.fname", this.fileName );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.path", this.path );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.movfile", this.movieFile);

        	Log.i(LOG_TAG , "GoogleDrive startActivity");
        	// The call returns once the launch is queued; the outcome arrives later through the
        	// activity's result callback with this requestCode.
        	this.activity.startActivityForResult(intent, this.requestCode);
        	Log.i(LOG_TAG , "GoogleDrive END");
        	
            System.gc();
        } catch(Exception e) {
        	Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
        	e.printStackTrace();
        }
    }
}
