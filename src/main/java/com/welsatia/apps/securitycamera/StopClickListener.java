/*
 * Stop callback the HTTP server calls. It logs an analytics event and an active-log line, then
 * asks the activity to handle ACTION_STOP.
 */
package com.welsatia.apps.securitycamera;

class StopClickListener implements DataCallback {

	final MonitorConnection connection;

	StopClickListener(MonitorConnection conn) {
		connection = conn;
	}

	@Override
	public void onDataReady(byte[] data, String message) {
		connection.activity.sendAnalytics("MonitorServer", "stop", "click", 0L);
		AppUtils.writeActiveLog("[App]Http Stop");
		connection.activity.handleAction(MainActivity.ACTION_STOP);
	}

}
