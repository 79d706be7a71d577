/*
 * Cancel handler for the activity-log clear dialog. It does nothing, so the dialog's default
 * dismissal closes it and the log stays as it was.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class ClearActiveLogCancelListener implements DialogInterface.OnClickListener {
	final ClearActiveLogClickListener parent;
	
	ClearActiveLogCancelListener(ClearActiveLogClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {}
}
