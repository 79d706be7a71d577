/*
 * Builds the viewer URL for the HTTP server and offers it through the system share chooser. For
 * UPnP it uses the router's external address and the saved external port. Otherwise it uses the
 * device's LAN address and the given port.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

//シェア用URLをインテントで発行するタスク
class ShareUrlTask extends AsyncTask<Object, Object, Object> {
	final StartHttpdClickListener parent;
	final String port;
	final boolean isUpnp;
	final SharedPreferences sp;
	
	ShareUrlTask(StartHttpdClickListener parent, String port, boolean isUpnp, SharedPreferences sp) {
		this.parent = parent;
		this.port = port;
		this.isUpnp = isUpnp;
		this.sp = sp;
	}

	@Override
	protected Object doInBackground(Object... params) {
		final String httpUrl = "http://" + parent.ipAddress + ":" + port
				+ "/";
		
		final String sendingUrl;

		// UPNP
		if (isUpnp) {
			String externalIP = UpnpUtil.getExternalIp();
			// If no external port was ever saved, the URL uses 8080.
			String externalPort = sp.getString("httpd_upnp_external_port",
					"8080");
			sendingUrl = "http://" + externalIP + ":" + externalPort + "/";
		} else {
			sendingUrl = httpUrl;
		}

		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, sendingUrl);
			parent.activity.startActivity(intent);
		} catch (Exception e) {
			// A failed share is only logged, and the task still returns null.
			Log.d("SettingActivity", "Error");
		}
		return null;
	}

}
