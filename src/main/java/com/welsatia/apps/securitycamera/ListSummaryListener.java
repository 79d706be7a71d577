/*
 * Shows the chosen entry as the list preference's summary. The new value string is parsed as an
 * index into entries, so "0" shows entries[0]. Returning true lets the value be stored.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class ListSummaryListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final ListPreference preference;
	final String[] entries;

	ListSummaryListener(SettingActivity activity, ListPreference preference, String[] entries) {
		this.activity = activity;
		this.preference = preference;
		this.entries = entries;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value)
	{
	    int val = Integer.parseInt((String)value);
	    this.preference.setSummary(this.entries[val]);
	    return true;
	}
}
