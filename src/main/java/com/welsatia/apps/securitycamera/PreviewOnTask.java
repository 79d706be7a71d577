/*
 * Reports a preview_on event to analytics, then sets the switch button text to the
 * main_button_previewoff string.
 */
package com.welsatia.apps.securitycamera;

class PreviewOnTask implements Runnable {

	final MainActivity activity;

	PreviewOnTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		activity.sendAnalytics("preview_on", "preview", "on", 0L);
		activity.screenSwitchButton.setText(activity.getResources().getString(R.string.main_button_previewoff));
	}

}
