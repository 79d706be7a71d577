/*
 * Key listener for the delete-confirmation dialog that swallows the search and back keys, so the
 * dialog closes only through its buttons.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final DeleteClickListener owner;

	BackKeyListener(DeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key; every other key falls through to default handling.
        if(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) return true;
        else return false;
	}
}
