/*
 * Its a(Exception) stamps the last capture time, then passes that time and the activity's settings
 * code to com.b.a.b_2.a under the keys 005_endtime and 006_setting.
 */
package com.welsatia.apps.securitycamera;

class UploadExceptionListener implements com.b.a.p {
	final MainActivity activity;

	UploadExceptionListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void a(Exception ex) {
		AppUtils.stampLastCapture();
		com.b.a.b_2.a("005_endtime",
				AppUtils.getLastCaptureTime());
		com.b.a.b_2.a("006_setting",
				activity.buildSettingsCode());
	}

}
