/*
 * Change listener that shows the newly entered value as the preference's summary.
 */
package com.welsatia.apps.securitycamera;

import android.preference.Preference;

class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity settingActivity;

    SummaryChangeListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// 新しく設定された値をセット
		preference.setSummary((String)newValue);
		// The cast assumes a String-valued preference; returning true lets it store the value.
		return true;
	}
}
