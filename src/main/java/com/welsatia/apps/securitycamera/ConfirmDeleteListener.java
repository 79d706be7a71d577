/*
 * OK handler for the delete confirmation: deletes each checked image file, then rescans the folder
 * and rebuilds the grid adapter so the view matches the disk.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteClickListener owner;

	ConfirmDeleteListener(DeleteClickListener listener) {
		this.owner = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        List<Boolean> checks = owner.owner.adapter.getSelected();
        // The selection list is indexed like imageNames, so entry i marks the file imageNames[i].
        for(int i = 0; i < checks.size(); i++) {
            if(checks.get(i)) {
                File file = new File(owner.owner.imagePath + "/" + owner.owner.imageNames[i]);
                // A file already gone is skipped, and a failed delete is ignored, so that file
                // simply reappears after the rescan.
                if(file.exists()) file.delete();
            }
        }

        //Refresh images
        final String[] EXTENSION_FILTER = new String[] { ".jpg", ".jpeg", ".png", ".mp4", ".3gp"};
        // Names, dates and adapter are rebuilt in this order because the dates come from the new
        // names and the adapter needs both.
        owner.owner.imageNames = owner.owner.listImageFiles(new File(owner.owner.imagePath), EXTENSION_FILTER);
        owner.owner.imageDates = owner.owner.formatModifiedDates(owner.owner.imagePath, owner.owner.imageNames);
        owner.owner.adapter = new ImageListAdapter(owner.owner, owner.owner.imagePath, owner.owner.imageNames, owner.owner.imageDates);
        owner.owner.gridView.setAdapter(owner.owner.adapter);
	}
}
