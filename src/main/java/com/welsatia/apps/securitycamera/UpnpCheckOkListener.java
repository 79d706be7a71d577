/*
 * OK listener for the UPnP check dialog that starts the check with values fixed when the dialog
 * was built.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class UpnpCheckOkListener implements DialogInterface.OnClickListener {
	final UpnpCheckClickListener parent;
	final String externalPort;
	final String lanIp;
	final String port;

	UpnpCheckOkListener(UpnpCheckClickListener parent,
						String externalPort, 
						String lanIp, 
						String port) {
		this.parent =  parent;
		this.externalPort = externalPort;
		this.lanIp = lanIp;
		this.port = port;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The stored copies are used, so preference edits made while the dialog is open do not
		// change the check.
		parent.activity.startUpnpCheck(externalPort, lanIp, port);
	}
}
