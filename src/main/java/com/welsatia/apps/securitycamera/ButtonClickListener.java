/*
 * A button click calls clearSavedFiles on the activity first, then handleAction with
 * ACTION_TOGGLE.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	ButtonClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.clearSavedFiles();
		activity.handleAction(MainActivity.ACTION_TOGGLE);
	}

}
