/*
 * Reaches the settings activity through the GoogleDriveOptionClickListener that owns the dialog
 * and passes SettingActivity.googleDriveOptionPackage to AppUtils.openStorePage, whatever button
 * value arrives.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

/**
 * Ok of the "Google Drive option not installed" dialog: opens the store page of the option app.
 */
class GoogleDriveInstallConfirmListener implements DialogInterface.OnClickListener {
	final GoogleDriveOptionClickListener parent;

	GoogleDriveInstallConfirmListener(GoogleDriveOptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openStorePage(parent.settingActivity, SettingActivity.googleDriveOptionPackage);
	}
}
