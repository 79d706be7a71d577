/*
 * Last step of the UPnP port-mapping chain. Either outcome closes the activity's progress dialog
 * first and then reports SUCCESS or FAILED.
 */
package com.welsatia.apps.securitycamera;

import com.welsatia.apps.securitycamera.upnp.Listener;

class PortMapFinalCallback implements Listener {

	final PortMapRetryCallback parent;
	
	PortMapFinalCallback(PortMapRetryCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess() {
		//finish
		parent.parent.activity.progressDialog.dismiss();
		parent.parent.activity.showMessage("SUCCESS");
	}

	@Override
	public void onFailure() {
		parent.parent.activity.progressDialog.dismiss();
		parent.parent.activity.showMessage("FAILED");
	}
}
