/*
 * Cancel handler for the directory-picker form of the file list dialog; it closes the dialog
 * without calling the selection callback.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final FileListDialog owner;

	CancelListener(FileListDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
