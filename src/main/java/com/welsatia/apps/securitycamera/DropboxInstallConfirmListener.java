/*
 * Reaches the activity through the DropboxOptionClickListener that built the dialog and passes
 * SettingActivity.dropboxOptionPackage to AppUtils.openStorePage; which button was pressed is not
 * checked.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

/**
 * Ok of the "Dropbox option not installed" dialog: opens the store page of the option app.
 */
class DropboxInstallConfirmListener implements DialogInterface.OnClickListener {
	final DropboxOptionClickListener parent;

	DropboxInstallConfirmListener(DropboxOptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openStorePage(parent.settingActivity, SettingActivity.dropboxOptionPackage);
	}
}
