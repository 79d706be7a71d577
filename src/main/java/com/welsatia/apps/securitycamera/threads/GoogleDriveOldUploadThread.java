/*
 * Launches MainActivity in the separate Google Drive option package, passing uri, name, path and
 * movie file as string extras under that package's key prefix. run builds the explicit intent,
 * starts it for a result with the stored requestCode, and then requests a garbage collection.
 * Unlike the Dropbox and mail runners, it writes no active-log entries. Exceptions, such as the
 * target package being absent, are logged and not rethrown.
 */
package com.welsatia.apps.securitycamera.threads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GoogleDriveOldUploadThread implements Runnable {
	private  static String LOG_TAG = "GoogleDriveOldThread";
    
    private Activity activity = null;
    private String uri = null;
    private String path = null;
    private String fileName = null;
    private String extra = null;
    private int requestCode = 0;
    private String movieFile = null;
    
    public GoogleDriveOldUploadThread(Activity activity, String uri, String path, String fileName, String extra, int requestCode, String movieFile) {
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
        	Log.i(LOG_TAG , "GoogleDriveOld START");
        	
        	Intent intent = new Intent();
        	// The target is named by package and class. If that package is not installed, the
        	// launch throws ActivityNotFoundException, and the catch below skips System.gc.
        	intent.setClassName("com.welsatia.apps.securitycameragoogledriveoption", 
        			"com.welsatia.apps.securitycameragoogledriveoption.MainActivity");
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.uri", this.uri );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.fname", this.fileName );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.path", this.path );
        	intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.movfile", this.movieFile);
        	
        	Log.i(LOG_TAG , "GoogleDriveOld startActivity");
        	this.activity.startActivityForResult(intent, this.requestCode);
        	Log.i(LOG_TAG , "GoogleDriveOld END");
        	
            // This is only a hint to the runtime. The launch above has already returned, because
            // startActivityForResult does not wait for the other activity.
            System.gc();
        } catch(Exception e) {
        	Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
        	e.printStackTrace();
        }
    }
}
