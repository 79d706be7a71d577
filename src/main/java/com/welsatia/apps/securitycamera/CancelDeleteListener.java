/*
 * Cancel handler for the delete-confirmation dialog; it only dismisses the dialog, leaving the
 * files and the grid untouched.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final DeleteClickListener owner;

	CancelDeleteListener(DeleteClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
