package com.welsatia.apps.securitycamera;

import com.welsatia.apps.securitycamera.upnp.Listener;
import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

class PortMapRetryCallback implements Listener {
	final PortMapStartCallback parent;

	PortMapRetryCallback(PortMapStartCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess() {
		UpnpUtil.getExternalIp();

		// Checks the mapping of the same external port, and PortMapFinalCallback ends the chain.
		UpnpUtil.checkPortMapping(
			parent.externalPort, 
			new PortMapFinalCallback(this));
	}

	@Override
	public void onFailure() {
		// A failure ends the chain at this step.
		parent.activity.progressDialog.dismiss();
		parent.activity.showMessage("FAILED");
	}
}
