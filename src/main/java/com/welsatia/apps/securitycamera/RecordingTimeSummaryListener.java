/*
 * Updates the recording-time summary when its value changes. The value string is parsed as an
 * index into units, and the resource unit text is appended, so "3" shows units[3] followed by that
 * text. Returning true accepts the value.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class RecordingTimeSummaryListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final ListPreference preference;
	final String[] units;
	
	RecordingTimeSummaryListener(SettingActivity activity, ListPreference preference, String[] units) {
		this.activity = activity;
		this.preference = preference;
		this.units = units;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
        int val = Integer.parseInt((String)value);
        this.preference.setSummary(this.units[val] + activity.getString(R.string.recording_time_unit));
        return true;
	}
}
