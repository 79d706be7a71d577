/*
 * Shows a long RESTART DETECTION toast on the activity, reached through the timer task's capture
 * handler.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class RestartToast implements Runnable {

	final RestartTimerTask task;

	RestartToast(RestartTimerTask t) {
		task = t;
	}

	@Override
	public void run() {
		Toast.makeText(task.captureHandler.activity, "RESTART DETECTION", Toast.LENGTH_LONG).show();
	}

}
