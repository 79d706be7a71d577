/*
 * First step of the UPnP port-mapping chain, holding the ports and LAN address to map. On failure
 * it closes the progress dialog and reports "Not Global IP".
 */
package com.welsatia.apps.securitycamera;

import com.welsatia.apps.securitycamera.upnp.Listener;
import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

class PortMapStartCallback implements Listener {

	final SettingActivity activity;

	/**
	 * These strings are passed on unchanged to UpnpUtil and later read by the next callback.
	 */
	final String externalPort;
	final String lanIp;
	final String localPort;

	PortMapStartCallback(SettingActivity activity, String externalPort,
						 String lanIp, String localPort) {
		this.activity = activity;
		this.externalPort = externalPort;
		this.lanIp = lanIp;
		this.localPort = localPort;
	}

	@Override
	public void onSuccess() {
		// On success it maps the same ports and continues in
		// PortMapRetryCallback.
		UpnpUtil.addPortMapping(
			externalPort, 
			lanIp, 
			localPort, 
			new PortMapRetryCallback(this));
	}

	@Override
	public void onFailure() {
		// The progress dialog must be closed here, because the chain stops at this point.
		activity.progressDialog.dismiss();
		activity.showMessage("Not Global IP");
	}
}
