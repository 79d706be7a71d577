/*
 * Starts playback once the player is prepared. When the play request gave a nonzero
 * timeoutSeconds, it also arms a daemon Timer that runs PlaybackTimeoutTask after that many
 * seconds. Any earlier timer is cancelled first, so only the latest playback has a pending
 * timeout.
 */
package com.welsatia.apps.securitycamera.threads;

import android.media.MediaPlayer;
import android.util.Log;

import com.welsatia.apps.securitycamera.MainActivity;

import java.util.Calendar;
import java.util.Timer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
	final MediaPlayThread playThread;

	MediaPreparedListener(final MediaPlayThread playThread) {
		this.playThread = playThread;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			if (MediaPlayThread.timer != null) {
				try {
					MediaPlayThread.timer.cancel();
				} catch (Exception e) {
					Log.e(MediaPlayThread.LOG_TAG, MediaPlayThread.LOG_TAG
							+ " ERROR", e);
				}
				MediaPlayThread.timer = null;
			}

			// This reads the static field and not mp; any failure here is caught below, which
			// resets the activity mode.
			MediaPlayThread.player.start();

			if (playThread.timeoutSeconds != 0) {
				Calendar cal = Calendar.getInstance();
				// For example, a timeoutSeconds of 30 adds 30000 ms to now. A value above 2147483
				// seconds would overflow the int product.
				cal.add(Calendar.MILLISECOND, playThread.timeoutSeconds * 1000);

				// Passing true makes the timer thread a daemon, so it does not keep the process
				// alive.
				MediaPlayThread.timer = new Timer(true);
				MediaPlayThread.timer.schedule(new PlaybackTimeoutTask(MediaPreparedListener.this), cal.getTime());
			}

		} catch (Exception e) {
			Log.e(MediaPlayThread.LOG_TAG, MediaPlayThread.LOG_TAG + " ERROR",
					e);
			playThread.activity.setCurrentMode(MainActivity.noExecFlag);
		}
	}
}
