/*
 * Opens a dialog whose seek bar is preset from the stored gamma value. OK hands the bar to
 * GammaSaveListener, which saves the position and refreshes this preference's summary. CANCEL
 * closes the dialog without saving.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

class GammaPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;
    final Preference preference;

    GammaPreferenceClickListener(SettingActivity settingActivity, Preference preference) {
        this.settingActivity = settingActivity;
        this.preference = preference;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// settingActivity.context must be an Activity here, because the cast is needed to reach
		// its layout inflater.
		View dialogView = ((Activity)settingActivity.context).getLayoutInflater().inflate(R.layout.gamma_prefs, null);
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingActivity.context);
        // Gamma is stored as a string; the default "0" parses to 0, and a non-numeric stored value
        // throws NumberFormatException.
        int gammaValue = Integer.parseInt(prefs.getString("gamma", "0")); 
        SeekBar seekBar = (SeekBar)dialogView.findViewById(R.id.seekBargamma);
        // Negative stored values are clamped to 0 before being used as the seek bar position.
        seekBar.setProgress((gammaValue < 0) ? 0 : gammaValue);
        
		AlertDialog dialog = new AlertDialog.Builder(settingActivity.context)
			.setTitle(R.string.dialog_title_gamma)
			.setPositiveButton("OK", new GammaSaveListener(this, seekBar))
			.setNegativeButton("CANCEL", null)
			.setView(dialogView)
			.create();

		dialog.show();
			
		// Returning false keeps the default click handling.
		return false;
	}
	
}
