package com.welsatia.apps.securitycamera.threads;

import android.media.MediaPlayer;
import android.util.Log;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.MainActivity;
import com.welsatia.apps.securitycamera.R;

import java.io.FileInputStream;
import java.util.Timer;

/**
 * Plays one file through a MediaPlayer shared by all instances. The listeners release it and reset
 * the activity mode when playback ends or times out.
 */
public class MediaPlayThread implements Runnable {
    static String LOG_TAG = "MediaPlayThread";
    
    MainActivity activity = null;
    
    private String filePath = null; 
    public MediaPlayThread(MainActivity activity, String filePath, int timeoutSeconds){
        super();
        this.activity = activity;
        this.filePath = filePath;
        this.timeoutSeconds = timeoutSeconds;
    }
    
    /**
     * Non-null while a playback is in progress. The completion and timeout handlers set it back to
     * null, and so does a failed start.
     */
    static MediaPlayer player = null;
    static Timer timer = null;
    
    int timeoutSeconds = 0;
    
    public void run() {
        Log.e(LOG_TAG , LOG_TAG + " START");
        try {
            AppUtils.writeActiveLog(this.activity.getString(R.string.log_msg_action_mediaplay_start));

            // Only one playback runs at a time. A request made while one is running is dropped,
            // though mediaplay_start has already been logged.
            if(player != null){
            	return;
            }
            player = new MediaPlayer();
            
            FileInputStream fis = new FileInputStream(filePath);
            if(fis != null){
                // The player keeps its own copy of the descriptor, so the stream is closed here.
                try {
                    player.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            
            player.setOnPreparedListener(new MediaPreparedListener(this));
            player.setOnCompletionListener(new MediaCompletionListener(this));
                        
    	    player.prepare();
    	    
        } catch(Exception e){
         	Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
         	e.printStackTrace();
         	// A player that could not be prepared is released, so the next request can play.
         	if(player != null){
         	    player.release();
         	    player = null;
         	}
         	this.activity.setCurrentMode(MainActivity.noExecFlag);
        }
        Log.e(LOG_TAG , LOG_TAG + " END");
    }
}
