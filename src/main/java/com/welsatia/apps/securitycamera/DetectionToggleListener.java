/*
 * A click calls setBlackCoverShown(false) on the activity; this listener only hides the cover and
 * never shows it.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

class DetectionToggleListener implements View.OnClickListener {

	final MainActivity activity;
	
	DetectionToggleListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setBlackCoverShown(false);
	}

}
