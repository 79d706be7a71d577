/*
 * Click handler for the Dropbox checkbox: it checks whether the separate Dropbox option package is
 * installed. If it is installed and the box is now checked, it starts that package's upload
 * activity in auth mode for a result. If it is missing, it forces the "dropbox" setting off and
 * asks the user to install it through DropboxInstallConfirmListener.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class DropboxOptionClickListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;

    DropboxOptionClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		try {
			// getApplicationInfo throws NameNotFoundException when the option package is not
			// installed, which sends control to the catch block; the call serves only as a
			// presence check.
			settingActivity.getPackageManager().getApplicationInfo(SettingActivity.dropboxOptionPackage, PackageManager.GET_META_DATA);
			CheckBoxPreference checkBox = (CheckBoxPreference) preference;
			// Only a box that is checked after the click launches authentication; the result comes
			// back to SettingActivity's onActivityResult under dropboxRequestCode.
			if (checkBox.isChecked()) {
				Intent intent = new Intent();
				intent.setClassName(SettingActivity.dropboxOptionPackage, SettingActivity.dropboxUploadActivity);
				intent.putExtra("com.welsatia.apps.securitycameradropboxoption.auth", true);
				settingActivity.startActivityForResult(intent, SettingActivity.dropboxRequestCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 無い場合
			CheckBoxPreference dropBoxPreference = (CheckBoxPreference) settingActivity.findPreference("dropbox");
			// Writing false to the "dropbox" key and then unchecking the box keeps the stored
			// value and the shown state in step while the option is absent.
			SharedPreferences.Editor editor = dropBoxPreference.getEditor();
			editor.putBoolean("dropbox", false);
			editor.commit();
			dropBoxPreference.setChecked(false);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(settingActivity.context)
				.setTitle(settingActivity.context.getString(R.string.dropbox_option_install_confirm_title))
				.setPositiveButton("Ok", new DropboxInstallConfirmListener(this))
				.setNegativeButton("Cancel", null)
				.setMessage(settingActivity.context.getString(R.string.dropbox_option_install_confirm));
			builder.create().show();
			
		}

		// Returning false keeps the default click handling, so the checkbox still toggles its own
		// state.
		return false;
	}
}
