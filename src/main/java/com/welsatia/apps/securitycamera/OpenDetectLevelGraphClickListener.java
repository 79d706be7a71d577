/*
 * Opens DetectLevelGraphActivity when the preference is tapped. Returning false leaves the
 * preference's default click handling in place.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.preference.Preference;

class OpenDetectLevelGraphClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	OpenDetectLevelGraphClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
	    Intent intent = new Intent(activity, DetectLevelGraphActivity.class);
	    activity.startActivity(intent);
		return false;
	}
}
