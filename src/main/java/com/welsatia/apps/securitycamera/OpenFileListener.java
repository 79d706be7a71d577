/*
 * OK handler for the file-opening dialog: passes the highlighted file to the selection callback
 * and does nothing when no file is highlighted.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class OpenFileListener implements DialogInterface.OnClickListener {
	final FileListDialog owner;

	OpenFileListener(FileListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        if(owner.selectedFile != null) {
        	// Any exception from the callback, including a null callback, becomes a long toast
        	// instead of escaping the click.
        	try {
        		owner.callback.onFileSelected(new File(owner.selectedFile));
        	}
        	catch(Exception e) {
        		Toast.makeText(owner.context, "Can't open file. ERR:" + e.getMessage(), Toast.LENGTH_LONG).show();
        	}
        }
	}
}
