/*
 * Empty handler for the PLAY button; the show listener later replaces it with the real play
 * toggle.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class PlayButtonListener implements DialogInterface.OnClickListener {
	final FileListDialog owner;

	PlayButtonListener(FileListDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
