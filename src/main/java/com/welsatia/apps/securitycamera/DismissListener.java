/*
 * Cancel handler for the file-opening form of the file list dialog; it closes the dialog and
 * selects nothing.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class DismissListener implements DialogInterface
.OnClickListener {
	final FileListDialog owner;

	DismissListener(FileListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
