/*
 * On OK, stores the slider position unscaled as the "gloomy_stop_level" string, so position 40 is
 * saved as "40" and fills the slider the next time the dialog opens.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class GloomyStopLevelSaveListener implements DialogInterface.OnClickListener {
	final GloomyStopLevelClickListener parent;
	final SeekBar bar;
	
	GloomyStopLevelSaveListener(GloomyStopLevelClickListener parent, SeekBar bar) {
		this.parent = parent;
		this.bar = bar;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Save gloomy stop level
        int level = bar.getProgress();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.activity.context);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("gloomy_stop_level", String.valueOf(level));
        e.commit();
	}
}
