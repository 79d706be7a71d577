/*
 * Prepared callback that starts the player held in the dialog's shared field as soon as
 * preparation finishes.
 */
package com.welsatia.apps.securitycamera;

import android.media.MediaPlayer;

class StartPlaybackListener implements MediaPlayer.OnPreparedListener {
	final PlayToggleListener owner;

	StartPlaybackListener(PlayToggleListener listener) {
		this.owner = listener;
	}
	@Override
	public void onPrepared(MediaPlayer player) {
		owner.listener.owner.mediaPlayer.start();
	}
}
