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

		// Looks up the XML path for the same external IP, and PortMapFinalCallback ends the chain.
		UpnpUtil.queryXmlPath(
			parent.externalIp, 
			new PortMapFinalCallback(this));
	}

	@Override
	public void onFailure() {
		// A failure ends the chain at this step.
		parent.activity.progressDialog.dismiss();
		parent.activity.showMessage("FAILED");
	}
}
