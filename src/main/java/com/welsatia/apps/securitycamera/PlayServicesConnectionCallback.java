/*
 * Starts a RemoteControlTask for MainActivity each time the Google API client connects, replacing
 * any earlier one; a suspended connection changes nothing and leaves the current task as it is.
 */
package com.welsatia.apps.securitycamera;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class PlayServicesConnectionCallback implements GoogleApiClient.ConnectionCallbacks {

    final MainActivity activity;

    PlayServicesConnectionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if ( activity.driveTask != null ) {
            // The old task is only signalled through its stopped flag, not cancelled.
            activity.driveTask.stopped = true;
        }
        activity.driveTask = new RemoteControlTask(activity, activity.securityView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR lets it run beside other AsyncTasks instead of queueing on the
            // serial executor that execute uses from API 11.
            activity.driveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            activity.driveTask.execute();
        }
    }
}
