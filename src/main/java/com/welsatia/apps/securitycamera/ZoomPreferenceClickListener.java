/*
 * Opens a dialog whose seek bar selects an index into the values array, preset from the stored
 * zoom index. OK passes the bar to ZoomSaveListener, which saves the index and shows the matching
 * percentage in the summary. CANCEL closes the dialog without saving.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

class ZoomPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;
    final String[] values;
    final Preference preference;

    ZoomPreferenceClickListener(SettingActivity settingActivity, String[] values, Preference preference) {
        this.settingActivity = settingActivity;
        this.values = values;
        this.preference = preference;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		View dialogView = ((Activity)settingActivity.context).getLayoutInflater().inflate(R.layout.zoom_prefs, null);
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingActivity.context);
        // Zoom is stored as a string index; the default "0" selects the first entry, and a
        // non-numeric stored value throws NumberFormatException.
        int zoomValue = Integer.parseInt(prefs.getString("zoom", "0")); 
        SeekBar seekBar = (SeekBar)dialogView.findViewById(R.id.seekBarZoom);
        // Negative stored indices are clamped to 0.
        seekBar.setProgress((zoomValue < 0) ? 0 : zoomValue);
        // A maximum of values.length - 1 makes every position a valid index, e.g. 5 entries allow
        // positions 0 to 4.
        seekBar.setMax(values.length - 1);
        
		AlertDialog dialog = new AlertDialog.Builder(settingActivity.context)
			.setTitle(R.string.dialog_title_zoom)
			.setPositiveButton("OK", new ZoomSaveListener(this, seekBar))
			.setNegativeButton("CANCEL", null)
			.setView(dialogView)
			.create();

		dialog.show();
			
		// Returning false keeps the default click handling.
		return false;
	}
}
