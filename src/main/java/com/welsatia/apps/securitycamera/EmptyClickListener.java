/*
 * Button listener that does nothing, so the button only closes its dialog.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final StoragePathCallback parent;
	
	EmptyClickListener(StoragePathCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
