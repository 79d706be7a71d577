/*
 * Ends a playback when the media finishes: it releases the shared player, returns the activity to
 * noExecFlag mode, and logs the end.
 */
package com.welsatia.apps.securitycamera.threads;

import android.media.MediaPlayer;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.MainActivity;
import com.welsatia.apps.securitycamera.R;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaPlayThread playThread;

	MediaCompletionListener(MediaPlayThread playThread) {
		this.playThread = playThread;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Same lock as PlaybackTimeoutTask, which runs on the timer's thread.
		synchronized (MediaPlayThread.class) {
			// The null check makes this a no-op when the timeout task or a failed start has
			// already released the player, so stop and release run at most once per player.
			if (MediaPlayThread.player != null) {
				MediaPlayThread.player.stop();
				MediaPlayThread.player.release();
				MediaPlayThread.player = null;
			}
		}
		// This runs outside the lock and whether or not this call released the player.
		playThread.activity.setCurrentMode(MainActivity.noExecFlag);

		AppUtils.writeActiveLog(playThread.activity
				.getString(R.string.log_msg_action_mediaplay_end));
	}

}
