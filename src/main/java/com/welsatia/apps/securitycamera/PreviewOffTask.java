/*
 * Reports a preview_off event to analytics, then sets the switch button text to the
 * main_button_previewon string.
 */
package com.welsatia.apps.securitycamera;

class PreviewOffTask implements Runnable {
	
	final MainActivity activity;
	
	PreviewOffTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		activity.sendAnalytics("preview_off", "preview", "off", 0L);
		activity.screenSwitchButton.setText(activity.getResources().getString(R.string.main_button_previewon));
	}

}
