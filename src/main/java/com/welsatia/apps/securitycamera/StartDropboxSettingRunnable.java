/*
 * Starts an activity in another package, named by static fields of SettingActivity. It adds a
 * boolean setting extra and asks for a result under SettingActivity's link request code.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;

class StartDropboxSettingRunnable implements Runnable {
	final SettingActivity activity;
	
	StartDropboxSettingRunnable(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    Intent intent = new Intent();
	    intent.setClassName(SettingActivity.dropboxOptionPackage, SettingActivity.dropboxUploadActivity);
	    intent.putExtra("com.welsatia.apps.securitycameradropboxoption.setting", true);
	    activity.startActivityForResult(intent, SettingActivity.dropboxLinkRequestCode);
	}
}
