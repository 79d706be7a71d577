/*
 * On click, checks whether the mail option package is installed. If it is, nothing happens. If it
 * is missing, the "sendmail" setting is forced off in both the stored preferences and the
 * checkbox. A dialog then offers the install through MailOptionInstallListener.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class MailInstallCheckListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;

	MailInstallCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		try {
			// The lookup is used only for its NameNotFoundException, which signals that the
			// package is absent.
			activity.getPackageManager().getApplicationInfo(
					SettingActivity.mailOptionPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			//unchecked
			CheckBoxPreference checkboxPreference = 
				(CheckBoxPreference) activity.findPreference("sendmail");

			//set preference file
			SharedPreferences.Editor editor = checkboxPreference.getEditor();
			editor.putBoolean("sendmail", false);
			// commit writes synchronously, so the stored false is in place before the checkbox is
			// updated.
			editor.commit();
			
			checkboxPreference.setChecked(false);

			// Cancel has no listener, so it only closes the dialog.
			new AlertDialog.Builder(activity.context)
					.setTitle(
							activity.context.getString(R.string.mail_option_install_confirm_title)
					)
					.setPositiveButton(
						"Ok",
						new MailOptionInstallListener(this)
					) 
					.setNegativeButton(
						"Cancel", null
					)
					.setMessage(
						activity.context.getString(R.string.mail_option_install_confirm)
					)
					.create().show();

		}

		return false;
	}

}
