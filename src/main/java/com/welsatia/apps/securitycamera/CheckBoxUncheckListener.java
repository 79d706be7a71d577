/*
 * Change listener that, when the preference it watches is being turned on, unchecks a second
 * checkbox preference, so switching one on switches the other off.
 */
package com.welsatia.apps.securitycamera;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CheckBoxUncheckListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity settingActivity;
	final CheckBoxPreference preference;

    CheckBoxUncheckListener(SettingActivity settingActivity, CheckBoxPreference preference) {
        this.settingActivity = settingActivity;
		this.preference = preference;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is cast to Boolean, so this listener only suits a two-state preference;
		// returning true always lets the watched preference store its new value.
		if ((Boolean)newValue)
			this.preference.setChecked(false);
		
		return true;
	}
	
	
}
