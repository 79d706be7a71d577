/*
 * Keeps a ListPreference's summary in step with its choice. The new value is read as an index into
 * the values array that SettingActivity passes in, and that text becomes the summary.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class PreviewSizeSummaryChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity settingActivity;
	final ListPreference preference;
	/**
	 * Summary texts in index order; the preference's stored value is the index into this array,
	 * not the text.
	 */
	final String[] values;

    PreviewSizeSummaryChangeListener(SettingActivity settingActivity, ListPreference preference, String[] values) {
        this.settingActivity = settingActivity;
		this.preference = preference;
        this.values = values;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must be a decimal index string into values; for example, "2" shows values[2]. A
		// non-numeric or out-of-range value throws.
		int selectedIndex = Integer.parseInt((String)newValue);
		this.preference.setSummary(values[selectedIndex]);
		// Returning true lets the ListPreference store the new value.
		return true;
	}
	
	
}
