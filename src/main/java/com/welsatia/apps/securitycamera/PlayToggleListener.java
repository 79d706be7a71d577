/*
 * Start/stop toggle for the PLAY button, sharing the dialog's mediaPlayer field: a press while a
 * player exists stops and releases it and resets the label; otherwise it opens the highlighted
 * file in a new player, prepares it, and starts it from the prepared callback.
 */
package com.welsatia.apps.securitycamera;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import java.io.FileInputStream;
import java.io.IOException;

class PlayToggleListener implements View.OnClickListener {
	final ShowListener listener;
	final Button button;

	PlayToggleListener(ShowListener listener, Button button) {
		this.listener = listener;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
    	// A non-null player means playback is active, so this press stops it.
    	if(listener.owner.mediaPlayer != null) {
            listener.owner.mediaPlayer.stop();
            listener.owner.mediaPlayer.release();
            listener.owner.mediaPlayer = null;
            // The label reset is posted to the UI thread through the dialog activity.
            listener.owner.runOnUiThread(new ResetPlayButtonRunnable(this));
    	}
    	else if(listener.owner.selectedFile != null) {
    		// The player is stored before setup, so each failure path below must release it and
    		// clear the field.
    		listener.owner.mediaPlayer = new MediaPlayer();
			// The stream is closed once the player is prepared; the player keeps its own descriptor.
			try (FileInputStream fileInputStream = new FileInputStream(listener.owner.selectedFile)) {
				if(fileInputStream == null) {
					listener.owner.mediaPlayer.release();
					listener.owner.mediaPlayer = null;
					return;
				}
				listener.owner.mediaPlayer.setDataSource(fileInputStream.getFD());
				listener.owner.mediaPlayer.setOnPreparedListener(new StartPlaybackListener(this));
				listener.owner.mediaPlayer.prepare();
				// Returning here skips the release below, so the player stays live until the next
				// press stops it.
				return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Not opened or not prepared: the player is dropped, so the next press starts afresh.
			listener.owner.mediaPlayer.release();
			listener.owner.mediaPlayer = null;
    	}
	}
}
