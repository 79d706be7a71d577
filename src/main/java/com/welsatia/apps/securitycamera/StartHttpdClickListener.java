/*
 * On tap, reads the port (default "8080") and the httpd_upnp_enable flag from the default
 * preferences. It passes them, together with the preferences, to ShareUrlTask, which is started
 * with execute.
 */
package com.welsatia.apps.securitycamera;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class StartHttpdClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;
	final String ipAddress;
	
	StartHttpdClickListener(SettingActivity activity, String ipAddress) {
		this.activity = activity;
		this.ipAddress = ipAddress;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
    	boolean forwardEnabled = sp.getBoolean("httpd_upnp_enable", false);
    	String portStr = sp.getString("httpd_port", "8080");
    	new ShareUrlTask(this, portStr, forwardEnabled, sp).execute();
    	return false;
	}
}
