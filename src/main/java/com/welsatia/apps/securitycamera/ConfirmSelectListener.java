/*
 * OK handler for the directory picker: hands the directory the file list dialog currently shows to
 * its selection callback.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

import java.io.File;

class ConfirmSelectListener implements DialogInterface.OnClickListener {
	final FileListDialog owner;

	ConfirmSelectListener(FileListDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.callback.onFileSelected(new File(owner.currentPath));
	}
}
