/*
 * Counts taps on a preference to switch a debug flag. It saves the flag and the count as string
 * preferences and copies the flag into MainActivity.debugMode.
 */
package com.welsatia.apps.securitycamera;

import android.preference.Preference;

class DebugModeClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	final Preference preference;
	
	DebugModeClickListener(SettingActivity activity, Preference preference) {
		this.activity = activity;
		this.preference = preference;
	}

    // タイトルをクリックして、デバッグモードの有効無効を切り替える
	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingActivity.clickCount++;
		// Taps 21 to 24 turn debug on, and taps 1 to 20 keep it off. The 25th tap resets the count
		// to 0, turns debug off and shows "RELEASE MODE". For example, the 22nd tap stores "true".
		if (20 < SettingActivity.clickCount && 25 > SettingActivity.clickCount) {
			activity.putStringPreference("DEBUG_MODE", "true");
			this.preference.setSummary("DEBUG MODE");
		} else if (25 <= SettingActivity.clickCount) {
			SettingActivity.clickCount = 0;
			activity.putStringPreference("DEBUG_MODE", "false");
			this.preference.setSummary("RELEASE MODE");
		} else {
			activity.putStringPreference("DEBUG_MODE", "false");
		}
		// クリック回数を記録しておく
		activity.putStringPreference("DEBUG_COUNT", String.valueOf(SettingActivity.clickCount));
		// Reads back the value just stored, so the static flag matches the preference.
		MainActivity.debugMode = Boolean.parseBoolean(activity.getStringPreference("DEBUG_MODE", "false"));
		return false;
	}
}
