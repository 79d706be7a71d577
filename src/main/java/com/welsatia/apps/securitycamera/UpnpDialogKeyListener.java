/*
 * Key listener for the UPnP check dialog that consumes the search and back keys.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpnpDialogKeyListener  implements DialogInterface.OnKeyListener {
	final UpnpCheckClickListener parent;
	
	UpnpDialogKeyListener(UpnpCheckClickListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キー・戻るキーの押下
		if (KeyEvent.KEYCODE_SEARCH == keyCode
				|| KeyEvent.KEYCODE_BACK == keyCode) {
			// Consumed keys leave OK and CANCEL as the only ways to close it.
			return true;
		}
		return false;
	}
}
