package com.welsatia.apps.securitycamera;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
		String id = SettingActivity.dropboxOptionPackage;
		try {
			parent.settingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
		} catch (ActivityNotFoundException e) {
			parent.settingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
		}
	}
}
