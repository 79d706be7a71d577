/*
 * Opens the tapped grid image in a separate image screen, passing its full path as the
 * image_file_path extra.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImageListActivity owner;

	ImageItemClickListener(ImageListActivity owner) {
		this.owner = owner;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(owner, ImageActivity.class);
        // Position indexes imageNames directly, which holds while the grid adapter is built from
        // that same array.
        intent.putExtra("image_file_path", owner.imagePath + "/" + owner.imageNames[position]);
        owner.startActivity(intent);
    }
}
