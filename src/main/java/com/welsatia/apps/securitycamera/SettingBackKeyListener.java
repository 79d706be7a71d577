/*
 * Key listener that swallows the search and back keys for its dialog.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingBackKeyListener implements DialogInterface.OnKeyListener {
	final SettingActivity activity;

	SettingBackKeyListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キー・戻るキーの押下
		if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning true keeps these keys from closing the dialog.
			return true;
		}
		return false;
	}
}
