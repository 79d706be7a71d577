/*
 * Shows the confirmation dialog for erasing the detection log and passes this instance to its key,
 * OK and Cancel listeners so they can reach the activity. Rows are deleted only by the OK
 * listener.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.preference.Preference;

class ClearDetectLogClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	
	ClearDetectLogClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.dialog_confirm_title))
                .setOnKeyListener(new ClearDetectLogKeyListener(this))
                .setPositiveButton("OK", new ClearDetectLogConfirmListener(this))
                .setNegativeButton("Cancel", new ClearDetectLogCancelListener(this))
                .setMessage(activity.getResources().getString(R.string.security_log_clear_message))
                .create();
        // Blocks outside touches here, and the key listener blocks Back, so the dialog closes only
        // through OK or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    	return false;
	}
}
