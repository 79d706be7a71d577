/*
 * Change listener for the custom video format checkbox. When the box is turned on, it opens a
 * dialog with four spinners preset from stored indices; VideoFormatSaveListener saves them and
 * disables the video quality list, while VideoFormatCancelListener unchecks the box and enables
 * the list again. When the box is turned off, it enables the video quality list directly.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

class VideoFormatChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity settingActivity;
    final CheckBoxPreference preference;

    VideoFormatChangeListener(SettingActivity settingActivity, CheckBoxPreference preference) {
        this.settingActivity = settingActivity;
        this.preference = preference;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Boolean value = (Boolean) newValue;
		// The cast assumes a Boolean value; true means the user is switching custom format on.
		if (value) {
			// ビデオ形式設定ダイアログ
			View dialogView = ((Activity)settingActivity.context).getLayoutInflater().inflate(R.layout.video_format_prefs, null);
	        
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingActivity.context);
	        
	        // The video size names are read as one stored string and split into an array by
	        // SettingActivity; with nothing stored the default "" is passed to splitToArray.
	        String videoSizeNameListString = settingActivity.getStringPreference(SettingActivity.videoSizeNameListKey, "");
	        String[] videoSizeNameArray = settingActivity.splitToArray(videoSizeNameListString);
	        
	        // Only the size spinner gets an adapter built here; the other three spinners are set
	        // up from the layout.
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(settingActivity.context, android.R.layout.simple_spinner_item, videoSizeNameArray);
	        
	        int outputFormatIndex = prefs.getInt("outputFormatIndex", 0);
	        // The "Encorder" spelling in these keys must match VideoFormatSaveListener, or the
	        // stored choice would fall back to index 0.
	        int videoEncoderIndex = prefs.getInt("videoEncorderIndex", 0);
	        int audioEncoderIndex = prefs.getInt("audioEncorderIndex", 0);
	        int videoSizeIndex = prefs.getInt("videoSizeIndex", 0);
	        
	        Spinner outputFormatSpinner = (Spinner)dialogView.findViewById(R.id.spinnerOutputFOrmat);
	        Spinner videoEncoderSpinner = (Spinner)dialogView.findViewById(R.id.spinnerVideoEncoder);
	        Spinner audioEncoderSpinner = (Spinner)dialogView.findViewById(R.id.spinnerAudioEncoder);
	        Spinner videoSizeSpinner = (Spinner)dialogView.findViewById(R.id.spinnerVideoSize);
	        
	        // Each spinner is set to its saved index, with 0, the first entry, used when nothing
	        // is stored.
	        outputFormatSpinner.setSelection(outputFormatIndex);
	        videoEncoderSpinner.setSelection(videoEncoderIndex);
	        audioEncoderSpinner.setSelection(audioEncoderIndex);
	        // The adapter is set before setSelection so the saved size index refers to the new
	        // entries.
	        videoSizeSpinner.setAdapter(adapter);
	        videoSizeSpinner.setSelection(videoSizeIndex);
	        
	        AlertDialog dialog = new AlertDialog.Builder(settingActivity.context)
	        	.setTitle(R.string.dialog_list_video_format)
	            .setPositiveButton("OK", new VideoFormatSaveListener(this, outputFormatSpinner, videoEncoderSpinner, audioEncoderSpinner, videoSizeSpinner))
	            .setNegativeButton("CANCEL", new VideoFormatCancelListener(this))
	            .setView(dialogView)
	            .create();
	        
	        dialog.show();
		} else {
			// 無効化されているビデオクオリティーを有効化
			ListPreference videoQualityListPreference = (ListPreference)settingActivity.findPreference("video_quality_level");
			videoQualityListPreference.setEnabled(true); 
		}
		
		// Returning true stores the checked state immediately, before the dialog is answered;
		// cancelling then unchecks the box through VideoFormatCancelListener.
		return true;
	}
}
