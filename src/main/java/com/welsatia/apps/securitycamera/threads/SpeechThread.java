/*
 * Speaks a text through a caller-supplied TextToSpeech engine and writes start and end entries to
 * the active log around the call. QUEUE_FLUSH drops whatever the engine was still saying or had
 * queued, so the newest text wins. speak only queues the utterance, so the end entry is written
 * before the speech finishes. Failures are logged and swallowed.
 */
package com.welsatia.apps.securitycamera.threads;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

public class SpeechThread implements Runnable {
    private static String LOG_TAG = "TalkThread";
    
    private Context context = null;
    private String text = null;
    private TextToSpeech tts = null;
    
    /**
     * The engine belongs to the caller and must already be initialized when run executes.
     */
    public SpeechThread(Context context, TextToSpeech tts, String text){
        super();
                                
        this.context = context;
        this.tts = tts;
        this.text = text;
    }
    
    public void run() {
        try{
        	AppUtils.writeActiveLog(this.context.getString(R.string.log_msg_action_talk_start));

        	this.tts.speak(this.text, TextToSpeech.QUEUE_FLUSH, null);

        	AppUtils.writeActiveLog(this.context.getString(R.string.log_msg_action_talk_end));
        } catch(Exception e){
            Log.e(LOG_TAG , LOG_TAG + " ERROR", e);
            e.printStackTrace();
        }
    }
}
