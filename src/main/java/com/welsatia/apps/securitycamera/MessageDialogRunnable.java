/*
 * Shows the given message in an alert with the UPnP check title and a single OK button.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;

class MessageDialogRunnable implements Runnable {
	final SettingActivity activity;
	final String message;
	
	MessageDialogRunnable(SettingActivity activity, String message){
		this.activity = activity;
		this.message = message;
	}

	// メインスレッドでメッセージを通知
	@Override
	public void run() {

		// アラートダイアログ発行
		AlertDialog dialog = new AlertDialog.Builder(activity) // Context
				.setTitle(activity.getString(R.string.httpd_upnp_check_title)) // タイトル
				.setOnKeyListener(new MessageDialogKeyListener(this))
				.setPositiveButton("OK", null) // OKボタン
				.setMessage(message).create();

		// The outside-touch setting and the key listener together leave OK as the only way to
		// close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
