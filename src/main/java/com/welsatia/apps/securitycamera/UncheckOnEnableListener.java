/*
 * When the watched preference is switched on, unchecks the checkbox stored in this listener;
 * switching it off leaves that checkbox alone. Returning true accepts the new value in both cases.
 */
package com.welsatia.apps.securitycamera;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class UncheckOnEnableListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final CheckBoxPreference preference;
	
	UncheckOnEnableListener(SettingActivity activity, CheckBoxPreference preference) {
		this.activity = activity;
		this.preference = preference;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
    	if ((Boolean)value) { this.preference.setChecked(false); }
	    return true;
	}
}
