/*
 * Start callback the HTTP server calls. It logs an analytics event and an active-log line, then
 * asks the activity to handle ACTION_START.
 */
package com.welsatia.apps.securitycamera;

class StartClickListener implements DataCallback {

	final MonitorConnection connection;

	StartClickListener(MonitorConnection conn) {
		connection = conn;
	}

	@Override
	public void onDataReady(byte[] data, String message) {
		connection.activity.sendAnalytics("MonitorServer", "Start", "click", 0L);
		AppUtils.writeActiveLog("[App]Http Start");
		connection.activity.handleAction(MainActivity.ACTION_START);
	}

}
