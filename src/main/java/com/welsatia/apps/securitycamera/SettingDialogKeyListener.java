/*
 * Key listener that blocks the search and back keys in the dialog it is attached to.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingDialogKeyListener implements DialogInterface.OnKeyListener { 
	final SettingActivity activity;
	
	SettingDialogKeyListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キー・戻るキーの押下
		if(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
            // Other keys return false and get the dialog's normal handling.
            return true;
        }
        return false;
	}
}
