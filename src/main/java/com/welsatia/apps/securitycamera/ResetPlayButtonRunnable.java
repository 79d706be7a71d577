/*
 * Sets the play toggle's button label back to START; it is posted to the UI thread after playback
 * stops.
 */
package com.welsatia.apps.securitycamera;

class ResetPlayButtonRunnable implements Runnable {
	final PlayToggleListener owner;

	ResetPlayButtonRunnable(PlayToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
    	owner.button.setText("START");
	}
}
