/*
 * Updates a list preference's summary when its value changes. The value string is parsed as an
 * index into units, and the resource unit text is appended, so "2" shows units[2] followed by that
 * text. The value must be a numeric index within units.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class ForceShutterUnitListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final ListPreference preference;
	final String[] units;
	
	ForceShutterUnitListener(SettingActivity activity, ListPreference preference, String[] units) {
		this.activity = activity;
		this.preference = preference;
		this.units = units;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
        int val = Integer.parseInt((String)value);
        this.preference.setSummary(this.units[val] + activity.getString(R.string.force_shutter_unit));
        return true;
	}
}
