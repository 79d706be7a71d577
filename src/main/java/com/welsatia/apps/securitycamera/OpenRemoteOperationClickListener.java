/*
 * Opens RemoteOperationActivity with request code 10, so its result returns to the settings
 * activity under that code.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.preference.Preference;

class OpenRemoteOperationClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	OpenRemoteOperationClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, RemoteOperationActivity.class);
		activity.startActivityForResult(intent, 10);
		return false;
	}
}
