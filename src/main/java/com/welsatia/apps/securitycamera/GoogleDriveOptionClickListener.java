/*
 * Click handler for the Google Drive checkbox that checks whether the separate Google Drive option
 * package is installed. If it is installed and the box is now checked, it launches that package's
 * main activity in auth mode for a result. If it is missing, it turns the "googledrive" setting
 * off and offers installation through GoogleDriveInstallConfirmListener.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class GoogleDriveOptionClickListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;

    GoogleDriveOptionClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		try {
			// NameNotFoundException from this lookup signals that the package is absent and routes
			// control to the catch block; the returned info is not needed beyond that.
			settingActivity.getPackageManager().getApplicationInfo(SettingActivity.googleDriveOptionPackage, PackageManager.GET_META_DATA);
			CheckBoxPreference checkBox = (CheckBoxPreference) preference;
			// Authentication starts only when the box is checked after the click, and the result
			// arrives under googleDriveRequestCode.
			if (checkBox.isChecked()) {
				Intent intent = new Intent();
				intent.setClassName(SettingActivity.googleDriveOptionPackage, SettingActivity.googleDriveMainActivity);
				intent.putExtra("com.welsatia.apps.securitycameragoogledriveoption.auth", true);
				settingActivity.startActivityForResult(intent, SettingActivity.googleDriveRequestCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 無い場合
			CheckBoxPreference googleDrivePreference = (CheckBoxPreference) settingActivity.findPreference("googledrive");
			// The stored "googledrive" value is set to false and the box is unchecked, so
			// preference storage and the UI agree that the feature is off.
			SharedPreferences.Editor editor = googleDrivePreference.getEditor();
			editor.putBoolean("googledrive", false);
			editor.commit();
			googleDrivePreference.setChecked(false);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity.context)
				.setTitle(settingActivity.context.getString(R.string.googledrive_option_install_confirm_title))
				.setPositiveButton("Ok", new GoogleDriveInstallConfirmListener(this))
				.setNegativeButton("Cancel", null)
				.setMessage(settingActivity.context.getString(R.string.googledrive_option_install_confirm));
			builder.create().show();
			
		}

		// Returning false leaves the checkbox's own toggle behaviour in place.
		return false;
	}
}
