/*
 * Click handler that starts the in-app GDriveActivity in auth mode for a result when the Google
 * Drive checkbox is checked.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.welsatia.apps.securitycamera.googledriveoption.GDriveActivity;

class GoogleDriveLaunchListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;

    GoogleDriveLaunchListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		CheckBoxPreference checkBox = (CheckBoxPreference) preference;
		// Only a box that is checked after the click launches authentication; unchecking does
		// nothing here.
		if (checkBox.isChecked()) {
			// GoogleDrive認証マネージャーを起動
			Intent intent = new Intent(settingActivity, GDriveActivity.class);
			intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.auth", true);
			// The result returns to SettingActivity's onActivityResult under
			// googleDrive2RequestCode, which keeps it apart from the request code used for the
			// external option package.
			settingActivity.startActivityForResult(intent, SettingActivity.googleDrive2RequestCode);
		}
		// Returning false keeps the default toggle handling.
		return false;
	}
}
