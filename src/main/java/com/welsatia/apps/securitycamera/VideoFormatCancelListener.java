/*
 * Negative-button handler for the video format dialog that undoes the pending switch-on by
 * unchecking the checkbox and enabling the video quality list again.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.preference.ListPreference;

class VideoFormatCancelListener implements DialogInterface.OnClickListener {

    final VideoFormatChangeListener owner;
    
    VideoFormatCancelListener(VideoFormatChangeListener owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// キャンセルされた場合は解除
		owner.preference.setChecked(false);
		
		// 無効化されているビデオクオリティーを有効化
		ListPreference videoQualityListPreference = (ListPreference)owner.settingActivity.findPreference("video_quality_level");
		// Enabling the quality list mirrors the path taken when custom video format is off.
		videoQualityListPreference.setEnabled(true); 
	}
}
