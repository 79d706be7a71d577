/*
 * Shows a long SHUTTER toast on the activity, reached through the capture handler; CaptureHandler
 * posts it to the UI thread.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class ShutterToast implements Runnable {

	final CaptureHandler captureHandler;

	ShutterToast(CaptureHandler c) {
		captureHandler = c;
	}

	@Override
	public void run() {
		Toast.makeText(captureHandler.activity, "SHUTTER", Toast.LENGTH_LONG).show();
	}

}
