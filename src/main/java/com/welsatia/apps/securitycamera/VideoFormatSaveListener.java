/*
 * Positive-button handler for the video format dialog that saves the four spinner positions as
 * integer preferences and disables the video quality list.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Spinner;

class VideoFormatSaveListener implements DialogInterface.OnClickListener {

    final VideoFormatChangeListener owner;
    final Spinner outputFormatSpinner;
    final Spinner videoEncoderSpinner;
    final Spinner audioEncoderSpinner;
    final Spinner videoSizeSpinner;
    
	VideoFormatSaveListener(VideoFormatChangeListener owner, Spinner outputFormatSpinner, Spinner videoEncoderSpinner, Spinner audioEncoderSpinner, Spinner videoSizeSpinner) {
        this.owner = owner;
		this.outputFormatSpinner = outputFormatSpinner;
		this.videoEncoderSpinner = videoEncoderSpinner;
		this.audioEncoderSpinner = audioEncoderSpinner;
		this.videoSizeSpinner = videoSizeSpinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// インデックス保存
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.settingActivity.context);
		// Positions are indices into each spinner's entries, read back by
		// VideoFormatChangeListener to preset the dialog next time.
		int outputFormatIndex = outputFormatSpinner.getSelectedItemPosition();
		int videoEncoderIndex = videoEncoderSpinner.getSelectedItemPosition();
		int audioEncoderIndex = audioEncoderSpinner.getSelectedItemPosition();
		int videoSizeIndex = videoSizeSpinner.getSelectedItemPosition();
		// Each key is written with its own editor and committed on its own, so the four values are
		// saved one after another rather than together.
		prefs.edit().putInt("outputFormatIndex", outputFormatIndex).commit();
		prefs.edit().putInt("videoEncorderIndex", videoEncoderIndex).commit();
		prefs.edit().putInt("audioEncorderIndex", audioEncoderIndex).commit();
		prefs.edit().putInt("videoSizeIndex", videoSizeIndex).commit();
		
		// ビデオクオリティーを無効化
		ListPreference videoQualityListPreference = (ListPreference)owner.settingActivity.findPreference("video_quality_level");
		// The quality list is disabled once a custom format is saved; VideoFormatChangeListener
		// and VideoFormatCancelListener enable it again.
		videoQualityListPreference.setEnabled(false); 
	}
}
