package com.welsatia.apps.securitycamera;

import com.welsatia.apps.securitycamera.upnp.Listener;
import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

/**
 * This is the first step of the UPnP chain Start, Retry, Final, and every failure dismisses the
 * progress dialog.
 */
class PortMapStartCallback implements Listener {

	final SettingActivity activity;

	final String externalIp;
	final String localPort;
	final String externalPort;

	PortMapStartCallback(SettingActivity activity, String externalIp,
						 String localPort, String externalPort) {
		this.activity = activity;
		this.externalIp = externalIp;
		this.localPort = localPort;
		this.externalPort = externalPort;
	}

	@Override
	public void onSuccess() {
		// On success it requests the external IP with the same ports and continues in
		// PortMapRetryCallback.
		UpnpUtil.requestExternalIp(
			externalIp, 
			localPort, 
			externalPort, 
			new PortMapRetryCallback(this));
	}

	@Override
	public void onFailure() {
		activity.progressDialog.dismiss();
		activity.showMessage("Not Global IP");
	}
}
