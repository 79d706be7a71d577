/*
 * Watches one preference and controls the checkbox stored in this listener. Turning the watched
 * preference on unchecks and disables that checkbox, and turning it off re-enables it without
 * checking it again. Returning true lets the new value be saved.
 */
package com.welsatia.apps.securitycamera;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CheckBoxToggleEnableListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final CheckBoxPreference preference;
	
	CheckBoxToggleEnableListener(SettingActivity activity, CheckBoxPreference preference) {
		this.activity = activity;
		this.preference = preference;
	}

	@Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        if ((Boolean)value) {
        	this.preference.setChecked(false);
	        this.preference.setEnabled(false);
        } else {
	        this.preference.setEnabled(true);
        }
	    return true;
    }

}
