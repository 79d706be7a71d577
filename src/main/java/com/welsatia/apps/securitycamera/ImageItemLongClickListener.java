/*
 * Builds the path from the activity's imagePath and the name at the pressed position, so
 * imageNames must follow the adapter's order. Returning true consumes the long press, so no
 * ordinary click follows it.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Opens the long-pressed grid item in another app with ACTION_VIEW.
 */
class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ImageListActivity owner;

	ImageItemLongClickListener(ImageListActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		String path = owner.imagePath + "/" + owner.imageNames[position];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), owner.getMimeType(path));
		owner.startActivity(intent);
		return true;
	}
}
