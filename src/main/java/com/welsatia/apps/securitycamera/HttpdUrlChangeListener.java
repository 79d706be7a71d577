/*
 * When the port preference changes, rebuilds the displayed server URL from a template by putting
 * the device's local IP and the new port in place of the two tokens. It also appends the new port
 * in parentheses to the port summary.
 */
package com.welsatia.apps.securitycamera;

import android.preference.Preference;

class HttpdUrlChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity activity;
	final String urlTemplate;
	final String addressToken;
	final String portToken;
	final Preference urlSummaryPref;
	final Preference portSummaryPref;
	
	HttpdUrlChangeListener(SettingActivity activity, String urlTemplate, String addressToken, String portToken, Preference urlSummaryPref, Preference portSummaryPref) {
		this.activity = activity;
		this.urlTemplate = urlTemplate;
		this.addressToken = addressToken;
		this.portToken = portToken;
		this.urlSummaryPref = urlSummaryPref;
		this.portSummaryPref = portSummaryPref;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
    	String ipAddr = activity.getLocalIpAddress();
    	// String.replace swaps every literal occurrence of each token. The address is replaced
    	// first, then the port.
    	String httpdUrlAddress = this.urlTemplate.replace(this.addressToken, ipAddr).replace(this.portToken, (String)newValue);
    	urlSummaryPref.setSummary(httpdUrlAddress);
	    portSummaryPref.setSummary(activity.getString(R.string.httpd_port_summary) + "(" + (String)newValue + ")");
	    return true;
	}
}
