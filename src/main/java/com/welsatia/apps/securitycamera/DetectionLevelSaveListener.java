/*
 * Writes the four slider positions back to the default shared preferences as strings when OK is
 * pressed.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

	class DetectionLevelSaveListener implements DialogInterface.OnClickListener {
		final DetectionLevelClickListener parent;
		final SeekBar levelBar;
		final SeekBar rangeBar;
		final SeekBar countBar;
		final SeekBar winSizeBar;
		
		DetectionLevelSaveListener(DetectionLevelClickListener parent, SeekBar levelBar, SeekBar rangeBar, SeekBar countBar, SeekBar winSizeBar) {
			this.parent = parent;
			this.levelBar = levelBar;
			this.rangeBar = rangeBar;
			this.countBar = countBar;
			this.winSizeBar = winSizeBar;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
	        // The level is multiplied by 100, the reverse of the division in
	        // DetectionLevelClickListener, so step 7 is saved as "700". The other three bars are
	        // saved as their raw positions.
	        int level = levelBar.getProgress() * 100;
	        int range = rangeBar.getProgress();
	        int count = countBar.getProgress();
	        int winSize = winSizeBar.getProgress();
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.activity.context);
	        SharedPreferences.Editor e = prefs.edit();
	        e.putString("detection_level", String.valueOf(level));
	        e.putString("detection_range", String.valueOf(range));
	        e.putString("detection_count", String.valueOf(count));
	        e.putString("detection_win_size", String.valueOf(winSize));
	        // commit writes synchronously, so the values are stored before the dialog closes.
	        e.commit();
		}
	}
