/*
 * Click handler for the delete control on the image list screen: it opens a confirmation dialog
 * whose OK, Cancel and key listeners all get this handler, and through it the activity.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final ImageListActivity owner;

	DeleteClickListener(ImageListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        String msg = owner.getResources().getString(R.string.dialog_delete_confirm);
        AlertDialog dialog = new AlertDialog.Builder(owner)
                .setTitle(owner.getResources().getString(R.string.dialog_confirm_title))
                .setOnKeyListener(new BackKeyListener(this))
                .setPositiveButton("OK", new ConfirmDeleteListener(this))
                .setNegativeButton("Cancel", new CancelDeleteListener(this))
                .setMessage(msg).create();

        // Together with the key listener this blocks outside taps and back, so only the two
        // buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}
}
