/*
 * Shutter callback the HTTP server calls. It logs an analytics event and an active-log line, then
 * requests a forced shutter from the security view.
 */
package com.welsatia.apps.securitycamera;

class ShutterStartListener implements DataCallback {

	final MonitorConnection connection;

	ShutterStartListener(MonitorConnection conn) {
		connection = conn;
	}

	@Override
	public void onDataReady(byte[] data, String message) {
		connection.activity.sendAnalytics("MonitorServer", "shutter", "force", 0L);
		AppUtils.writeActiveLog("[App]Http Shutter");
		connection.activity.securityView.requestForceShutter();
	}

}
