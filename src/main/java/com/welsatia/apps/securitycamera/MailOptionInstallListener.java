/*
 * Reaches the activity through the MailInstallCheckListener that raised the dialog and passes
 * SettingActivity.mailOptionPackage to AppUtils.openStorePage.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

/**
 * Ok of the "mail option not installed" dialog: opens the store page of the option app.
 */
class MailOptionInstallListener implements DialogInterface.OnClickListener {
	final MailInstallCheckListener parent;

	MailOptionInstallListener(MailInstallCheckListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openStorePage(parent.activity, SettingActivity.mailOptionPackage);
	}
}
