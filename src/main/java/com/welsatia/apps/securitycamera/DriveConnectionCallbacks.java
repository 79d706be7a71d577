/*
 * Starts remote-control polling each time the Google API client connects; a suspended connection
 * is ignored.
 */
package com.welsatia.apps.securitycamera;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class DriveConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

	final MainActivity activity;
	
	DriveConnectionCallbacks(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The old task's stopped flag ends its loop at its next check.
		if (activity.driveTask != null) {
			activity.driveTask.stopped = true;
		}
		activity.driveTask = new RemoteControlTask(activity, activity.securityView);
		// From Honeycomb on, plain execute() is serial; the pool executor keeps this endless loop
		// from blocking other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.driveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			activity.driveTask.execute();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) { }

}
