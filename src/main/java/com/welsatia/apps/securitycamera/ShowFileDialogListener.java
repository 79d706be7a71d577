/*
 * Click listener for a preference that opens SettingActivity's file dialog. The click is then
 * handled by the preference as usual.
 */
package com.welsatia.apps.securitycamera;

import android.preference.Preference;

class ShowFileDialogListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;

	ShowFileDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false lets the preference's default click handling run as well.
		activity.showFileDialog();
		return false;
	}
}
