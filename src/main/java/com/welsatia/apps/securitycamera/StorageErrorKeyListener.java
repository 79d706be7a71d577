/*
 * Key listener for the storage error dialog that consumes search and back.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StorageErrorKeyListener implements DialogInterface.OnKeyListener {
	final StoragePathCallback parent;
	
	StorageErrorKeyListener(StoragePathCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キー・戻るキーの押下
		if (KeyEvent.KEYCODE_SEARCH == keyCode
				|| KeyEvent.KEYCODE_BACK == keyCode) {
			// Consuming back means only OK can close the error dialog.
			return true;
		}
		return false;
	}
}
