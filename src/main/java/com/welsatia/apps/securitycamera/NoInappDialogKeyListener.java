/*
 * Key listener for the no-products dialog that consumes the search and back keys.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NoInappDialogKeyListener  implements DialogInterface.OnKeyListener {
	final SkuDetailsTask parent;
	
	NoInappDialogKeyListener(SkuDetailsTask parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キー・戻るキーの押下
		if (KeyEvent.KEYCODE_SEARCH == keyCode
				|| KeyEvent.KEYCODE_BACK == keyCode) {
			// Consumed keys cannot cancel the dialog, so only OK closes it.
			return true;
		}
		return false;
	}
}
