/*
 * Launches SendmailActivity in the mail option package, passing uri and a movie file name as
 * string extras. run writes a start entry to the active log, launches the explicit intent with the
 * stored requestCode, and then writes an end entry. The inner try lets the extras and the launch
 * proceed even if setClassName throws. The outer catch logs and swallows any other failure, such
 * as the target package being absent, and that failure also skips the end entry.
 */
package com.welsatia.apps.securitycamera.threads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

public class MailSendThread implements Runnable {
	private  static String LOG_TAG = "SendmailThread";

	private Activity activity = null;
	private String uri = null;
    private int requestCode = 0;
    private String extra = null;
    private String movieFname = null;
	
    public MailSendThread(Activity activity, String uri, String extra, int requestCode, String movieFname) {
		super();
		this.activity = activity;
		this.uri = uri;
        this.extra = extra;
        this.requestCode = requestCode;
        this.movieFname = movieFname;
	}
    
	public void run() {
        try {
        	Log.i(LOG_TAG , "SendmailThread START");
        	AppUtils.writeActiveLog(this.activity.getString(R.string.log_msg_action_mail_start));
            
        	Intent intent = new Intent();
    		
    		try{
	    		intent.setClassName("com.welsatia.apps.securitycameramailoption", 
	    	    		                "com.welsatia.apps.securitycameramailoption.SendmailActivity");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
			intent.putExtra("com.welsatia.apps.securitycameramailoption.uri", this.uri);
       		intent.putExtra("com.welsatia.apps.securitycameramailoption.movfile", this.movieFname);

        	// The call fires the launch and returns at once, so the end entry below is written
        	// before SendmailActivity reports back under requestCode.
        	this.activity.startActivityForResult(intent, this.requestCode);
        	Log.i(LOG_TAG , "SendmailThread END");
        	AppUtils.writeActiveLog(this.activity.getString(R.string.log_msg_action_mail_end));
        } catch(Exception e) {
         	Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
         	e.printStackTrace();
        }
    }
}
