/*
 * Cancel handler for the detection-log clear dialog. It does nothing, so the dialog's default
 * dismissal closes it and the log stays as it was.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class ClearDetectLogCancelListener implements DialogInterface.OnClickListener {
	final ClearDetectLogClickListener parent;
	
	ClearDetectLogCancelListener(ClearDetectLogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {}
}
