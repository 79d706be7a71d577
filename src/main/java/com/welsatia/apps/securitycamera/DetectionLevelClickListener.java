/*
 * Opens a dialog with four sliders for motion detection settings, each filled from a string
 * preference and clamped to the slider's top. A button reveals a hidden detail section. On OK,
 * DetectionLevelSaveListener writes the slider positions back; Cancel closes the dialog without
 * saving.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class DetectionLevelClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	DetectionLevelClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
        // Show threshold setting with SeekBar
        LayoutInflater inflater = ((Activity)activity.context).getLayoutInflater();
        // Inflated with no parent because the dialog takes ownership of the view through setView.
        View layout = inflater.inflate(R.layout.detection_level_prefs, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.context);
        
        // Setup SeekBars
        int level = Integer.parseInt(prefs.getString("detection_level", "500")) / 100;
        SeekBar levelBar = (SeekBar)layout.findViewById(R.id.seekBarDetectionLevel);
        levelBar.setProgress((level > 10 ? 10 : level));
        levelBar.setMax(10);
        
        // Range and count are stored unscaled and shown as at most 10, with "5" and "1" as their
        // defaults.
        int range = Integer.parseInt(prefs.getString("detection_range", "5"));
        SeekBar rangeBar = (SeekBar)layout.findViewById(R.id.seekBarDetectionRange);
        rangeBar.setProgress((range > 10 ? 10 : range));
        rangeBar.setMax(10);
        
        int count = Integer.parseInt(prefs.getString("detection_count", "1"));
        SeekBar countBar = (SeekBar)layout.findViewById(R.id.seekBarDetectionCount);
        countBar.setProgress((count > 10 ? 10 : count));
        countBar.setMax(10);
        
        int winSize = Integer.parseInt(prefs.getString("detection_win_size", "15"));
        SeekBar winSizeBar = (SeekBar)layout.findViewById(R.id.seekBarDetectionWinSize);
        // The window-size bar keeps the maximum set in its layout, so it is clamped with getMax
        // instead of a fixed 10.
        winSizeBar.setProgress((winSize > winSizeBar.getMax() ? winSizeBar.getMax() : winSize));
        
        LinearLayout detailLayout = (LinearLayout)layout.findViewById(R.id.layoutDetail);
        Button buttonDetail = (Button)layout.findViewById(R.id.buttonDetail);
        // Each tap makes the detail section visible, and this dialog never hides it again.
        buttonDetail.setOnClickListener(new ShowDetailClickListener(this, detailLayout));

        // Show level config dialog
        new AlertDialog.Builder(activity.context)
            .setTitle(R.string.dialog_title_detection_level)
            .setPositiveButton("OK", new DetectionLevelSaveListener(this, levelBar, rangeBar, countBar, winSizeBar))
            .setNegativeButton("CANCEL", null).setView(layout)
            .create().show();
        
        return false;
	}
}
