/*
 * Positive-button handler for the zoom dialog that stores the seek bar position as the "zoom"
 * string and shows the matching value as a percentage in the summary.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class ZoomSaveListener implements DialogInterface.OnClickListener {

    final ZoomPreferenceClickListener owner;
    final SeekBar seekBar;
    
	ZoomSaveListener(ZoomPreferenceClickListener owner, SeekBar seekBar) {
        this.owner = owner;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position indexes owner.values and stays in range because the zoom dialog caps the
		// bar at values.length - 1.
		int value = seekBar.getProgress();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.settingActivity.context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("zoom", String.valueOf(value));
		// After the commit, a position of 2 with values[2] equal to "150" shows the summary text
		// followed by "(150%)".
		editor.commit();
		// サマリーを更新
		owner.preference.setSummary(owner.settingActivity.getString(R.string.list_zoom_summary) + "(" + owner.values[value] + "%)");
	}
}
