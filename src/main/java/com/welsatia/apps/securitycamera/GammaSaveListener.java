/*
 * Positive-button handler for the gamma dialog that stores the seek bar position as the "gamma"
 * string and shows the derived gamma factor in the preference summary.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

class GammaSaveListener implements DialogInterface.OnClickListener {

    final GammaPreferenceClickListener owner;
    final SeekBar seekBar;
    
    GammaSaveListener(GammaPreferenceClickListener owner, SeekBar seekBar) {
        this.owner = owner;
        this.seekBar = seekBar;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int value = seekBar.getProgress();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.settingActivity.context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gamma", String.valueOf(value));
		// commit writes the value synchronously before the summary is updated.
		editor.commit();
		
		// Progress 0 shows "(None)"; any other value shows 1.0 + value/10, e.g. progress 5 gives
		// "(1.5)" and progress 10 gives "(2.0)".
		if (value == 0)
			owner.preference.setSummary(owner.settingActivity.getString(R.string.list_gamma_summary) + "(None)");
		else
			owner.preference.setSummary(owner.settingActivity.getString(R.string.list_gamma_summary) + "(" + (1.0f + ((float)value/10.0f)) + ")");
	}
}
