/*
 * Counts taps on a preference by adding one to the activity's retryCount on each click.
 */
package com.welsatia.apps.securitycamera;

import android.preference.Preference;

class DebugTapCounterListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;

	DebugTapCounterListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.retryCount=activity.retryCount+1;
		// Returning false leaves the click unhandled.
		return false;
	}
}
