/*
 * Change listener for a list preference that rewrites its summary to show the chosen interval
 * followed by a localized unit string.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class DetectionIntervalChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity settingActivity;
	final ListPreference preference;
	final String[] values;

    DetectionIntervalChangeListener(SettingActivity settingActivity, ListPreference preference, String[] values) {
        this.settingActivity = settingActivity;
		this.preference = preference;
        this.values = values;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The stored value is parsed as an index into values, e.g. "2" shows values[2] followed by
		// the unit; a non-numeric value throws NumberFormatException and an index beyond the array
		// throws.
		int selectedIndex = Integer.parseInt((String)newValue);
		this.preference.setSummary(values[selectedIndex] + settingActivity.getString(R.string.detection_interval_unit));
		return true;
	}
	
	
}
