/*
 * Starts a new ImagePollTask, bound to the activity's preview image, each time onConnected is
 * called, then sets pictureReady; suspension is ignored.
 */
package com.welsatia.apps.securitycamera;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

class RemoteConnectionCallbacks implements com.google.android.gms.common.api.s {
    final RemoteOperationActivity activity;

    RemoteConnectionCallbacks(RemoteOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connectionがつながったら、DriveからJPEGを読み込んで表示するスレッドを起動する
        // A reconnect (after onPause) replaces the running poll task, so that one is stopped.
        if (activity.pollTask != null) {
            activity.pollTask.stopRequested = true;
        }
        activity.pollTask = new ImagePollTask(activity, activity.previewImage);
        // From Honeycomb on, plain execute() runs tasks one at a time, and this task loops until
        // it is stopped, so it goes to the thread pool instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            activity.pollTask.execute();
        }
        activity.pictureReady = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // do nothing
    }
}
