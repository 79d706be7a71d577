/*
 * Shows a long toast with a fixed recording message; run it on the UI thread, because toasts need
 * a looper thread.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class RecordingToast implements Runnable {

	final MainActivity activity;

	RecordingToast(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "Now Picture Recording...", Toast.LENGTH_LONG).show();
	}

}
