/*
 * Runs once the file-opening dialog is shown, when its neutral button exists, and attaches the
 * play toggle to that button, overriding its default close-on-click.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ShowListener implements DialogInterface.OnShowListener {
	final FileListDialog owner;

	ShowListener(FileListDialog owner) {
		this.owner = owner;
	}

    @Override
    public void onShow(DialogInterface dialog) {

                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                    b.setOnClickListener(new PlayToggleListener(this, b));
    }
}
