/*
 * Shows a dialog with one slider from 0 to 150 for the low-light stop level, plus a gray swatch
 * that previews it. The stored level sets both. LightLevelSeekListener recolors the swatch as the
 * slider moves, and GloomyStopLevelSaveListener stores the position on OK.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class GloomyStopLevelClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	GloomyStopLevelClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Show gloomy stop threshold level setting with SeekBar
        LayoutInflater inflater = ((Activity)activity.context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.prefs_light_level, null);

        // Setup SeekBar
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.context);
        int level = Integer.parseInt(prefs.getString("gloomy_stop_level", "20"));
        TextView backColor = (TextView)layout.findViewById(R.id.textViewBackColor);
        // The swatch is opaque gray with all three channels equal to the level, so the default 20
        // gives a very dark gray.
        backColor.setBackgroundColor(Color.argb(255, level, level, level));
        SeekBar bar = (SeekBar)layout.findViewById(R.id.seekBarLowLight);
        // Levels above 150 show as 150 on the slider, but the swatch above uses the value before
        // clamping.
        bar.setProgress( level > 150 ? 150 : level);
        bar.setMax(150);
        bar.setOnSeekBarChangeListener(new LightLevelSeekListener(this, backColor));
        
        // Show light level config dialog
        new AlertDialog.Builder(activity.context)
            .setTitle(R.string.dialog_title_gloomy_stop_level)
            .setPositiveButton("OK", new GloomyStopLevelSaveListener(this, bar))
            .setNegativeButton("CANCEL", null).setView(layout)
            .create().show();
        
        return false;
	}
}
