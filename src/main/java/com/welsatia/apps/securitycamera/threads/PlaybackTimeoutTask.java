/*
 * Stops a playback when its time limit passes, running on the Timer's own thread. It releases the
 * shared player under the class lock, resets the activity to noExecFlag, and logs the end.
 */
package com.welsatia.apps.securitycamera.threads;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.MainActivity;
import com.welsatia.apps.securitycamera.R;

import java.util.TimerTask;

class PlaybackTimeoutTask extends TimerTask {
	final MediaPreparedListener listener;

	PlaybackTimeoutTask(MediaPreparedListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Completion runs on the main thread; the lock stops both releasing one player.
		synchronized (MediaPlayThread.class) {
			// A null player means completion or a failed start already released it, so only the
			// mode reset and the log run.
			if (MediaPlayThread.player != null) {
				MediaPlayThread.player.stop();
				MediaPlayThread.player.release();
				MediaPlayThread.player = null;
			}
		}
		// This call happens on the timer thread, outside the lock.
		listener.playThread.activity.setCurrentMode(MainActivity.noExecFlag);

		AppUtils.writeActiveLog(listener.playThread.activity
				.getString(R.string.log_msg_action_mediaplay_end));
	}
}
