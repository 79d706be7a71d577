/*
 * On click, opens the mail option activity by its explicit package and class name from
 * SettingActivity.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.preference.Preference;

class LaunchPluginClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;

	LaunchPluginClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			Intent intent = new Intent();
			intent.setClassName(
			SettingActivity.mailOptionPackage,
			SettingActivity.mailOptionActivity);
			// If that app is missing, the ActivityNotFoundException is swallowed and the click
			// does nothing.
			activity.startActivity(intent);
		} catch (Exception e) {}
		
		return false;
	}
}
