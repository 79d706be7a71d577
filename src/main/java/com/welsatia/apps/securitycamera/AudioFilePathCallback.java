/*
 * Handles a file picked for the audio setting. It stores the file's canonical path on
 * SettingActivity, shows the path as the preference's summary, saves it under that preference's
 * key with commit and toasts it.
 */
package com.welsatia.apps.securitycamera;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class AudioFilePathCallback implements FileSelectionCallback {
	final SettingActivity activity;

	AudioFilePathCallback( SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileSelected(File file) {
		// No writability check is made here; the canonical path is saved under the preference key
		// and committed at once.
		try {
			//set file path
			activity.audioFilePath = file.getCanonicalPath();
			//set summary
			activity.audioFilePreference.setSummary(activity.audioFilePath);
			//set preference file
			SharedPreferences.Editor editor = activity.audioFilePreference.getEditor();
			editor.putString(activity.audioFilePreference.getKey(), activity.audioFilePath);
			editor.commit();
			
			// Activityからコンテキストを取得
			Toast.makeText(activity.context, activity.audioFilePath, Toast.LENGTH_LONG).show();

		}catch(IOException e){
			// getCanonicalPath failed before any assignment, so nothing is stored and the previous
			// path remains.
			e.printStackTrace();
		}
	}
}
