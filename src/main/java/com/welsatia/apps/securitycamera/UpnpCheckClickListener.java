/*
 * On click, reads the saved local and external HTTP ports, falling back to "8080". It shows a
 * confirmation dialog describing the mapping to be tested. OK hands the same three values to
 * UpnpCheckOkListener, which starts the check, and CANCEL only closes the dialog.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

//UPnPの状態チェック
class UpnpCheckClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	final String lanIp;

	UpnpCheckClickListener(SettingActivity activity, String lanIp) {
		this.activity = activity;
		this.lanIp = lanIp;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		// When no port is saved, both ports default to "8080", so the message shows 8080 for each.
		String port = sp.getString("httpd_port", "8080");
		String externalPort = sp.getString("httpd_upnp_external_port", "8080");

		// The order in this array (external port, LAN IP, local port) must match the
		// placeholder order in the message resource.
		String message = AppUtils.fillPlaceholders(
			activity.getString(R.string.httpd_upnp_check_dialog_message), 
			new String[] { externalPort, lanIp, port });

		
		AlertDialog dialog = new AlertDialog.Builder(activity) // Context
					.setTitle(activity.getString(R.string.httpd_upnp_check_title)) // タイトル
					.setOnKeyListener(new UpnpDialogKeyListener(this))
					.setPositiveButton("OK", new UpnpCheckOkListener(this,
									externalPort, lanIp, port)) // OKボタン
					.setNegativeButton("CANCEL", null).setMessage(message)
					.create();

		// The outside-touch setting and UpnpDialogKeyListener leave only OK or CANCEL to close the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Returning false leaves the click unhandled.
		return false;
	}
}
