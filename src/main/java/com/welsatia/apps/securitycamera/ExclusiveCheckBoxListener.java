/*
 * Watches one preference: when its new value is true, it clears the linked checkboxPreference, so
 * the pair never ends up both checked.
 */
package com.welsatia.apps.securitycamera;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

//排他チェックリスナ
class ExclusiveCheckBoxListener implements Preference.OnPreferenceChangeListener {

	final SettingActivity activity;
	final CheckBoxPreference checkboxPreference;

	ExclusiveCheckBoxListener(SettingActivity activity, CheckBoxPreference checkboxPreference){
		this.activity =  activity;
		this.checkboxPreference = checkboxPreference;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must be a Boolean, or the cast throws.
		boolean newBool = (Boolean) newValue;
        if (newBool && checkboxPreference.isChecked()) {
        	checkboxPreference.setChecked(false);
        }
		// The change itself is always accepted.
		return true;
	}
}
