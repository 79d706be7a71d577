/*
 * Shows the chosen entry as the list preference's summary. The value string is parsed as an index
 * into entries, so "1" shows entries[1]. The value must be a numeric index within that array.
 */
package com.welsatia.apps.securitycamera;

import android.preference.ListPreference;
import android.preference.Preference;

class PlainListSummaryListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    final ListPreference preference;
    final String[] entries;

    PlainListSummaryListener(SettingActivity activity, ListPreference preference, String[] entries) {
    	this.activity = activity;
    	this.preference = preference;
    	this.entries = entries;
    }
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        int val = Integer.parseInt((String)value);
        this.preference.setSummary(this.entries[val]);
        return true;
    }
}
