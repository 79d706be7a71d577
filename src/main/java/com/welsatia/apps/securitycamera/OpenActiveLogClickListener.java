/*
 * Opens ActiveLogListActivity when the preference is tapped. Returning false leaves the
 * preference's default click handling in place.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.preference.Preference;

class OpenActiveLogClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	OpenActiveLogClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
    	Intent intent = new Intent(activity, ActiveLogListActivity.class);
    	activity.startActivity(intent);
		return false;
	}
}
