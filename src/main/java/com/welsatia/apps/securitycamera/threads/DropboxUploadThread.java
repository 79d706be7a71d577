/*
 * Hands a file to a Dropbox upload activity in a separate package, passing the file's uri, name,
 * path and movie file as string extras. Construction only stores the arguments. run writes a start
 * entry to the active log, builds an explicit intent, launches it with the stored requestCode, and
 * then writes an end entry. Any exception is logged and swallowed, so run never throws.
 */
package com.welsatia.apps.securitycamera.threads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

public class DropboxUploadThread implements Runnable {
	private  static String LOG_TAG = "DropboxThread";
    
    private Activity activity = null;
    private String uri = null;
    private String path = null;
    private String fileName = null;
    private String extra = null;
    private int requestCode = 0;
    private String movieFile = null;
    
    /**
     * activity must be non-null because run calls its getString and startActivityForResult; a null
     * uri, path, name or movie file is passed on as a null extra.
     */
    public DropboxUploadThread(Activity activity, String uri, String path, String fileName, String extra, int requestCode, String movieFile) {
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
           	Log.i(LOG_TAG , "Dropbox START");
            AppUtils.writeActiveLog(activity.getString(R.string.log_msg_action_dropbox_start));
            
        	Intent intent = new Intent();
         	// The target is named by package and class. If that package is not installed, the
         	// launch throws ActivityNotFoundException, the catch below handles it, and the end log
         	// entry is skipped.
         	intent.setClassName("com.welsatia.apps.securitycameradropboxoption", 
        			"com.welsatia.apps.securitycameradropboxoption.UploadActivity");
         	intent.putExtra("com.welsatia.apps.securitycameradropboxoption.uri", this.uri );
         	intent.putExtra("com.welsatia.apps.securitycameradropboxoption.fname", this.fileName );
         	intent.putExtra("com.welsatia.apps.securitycameradropboxoption.path", this.path );
         	intent.putExtra("com.welsatia.apps.securitycameradropboxoption.movfile", this.movieFile);

         	Log.i(LOG_TAG , "Dropbox startActivity");
         	// The call returns as soon as the launch is queued, so the END entries mark the
         	// hand-off and not a finished upload; the result reaches this activity later under
         	// requestCode.
         	this.activity.startActivityForResult(intent, this.requestCode);
         	Log.i(LOG_TAG , "Dropbox END");
         	
         	AppUtils.writeActiveLog(activity.getString(R.string.log_msg_action_dropbox_end));
        } catch(Exception e) {
         	Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
         	e.printStackTrace();
        }
    }
}
