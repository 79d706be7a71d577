/*
 * Shows a long toast with the given message over MainActivity, for posting to the UI thread from a
 * worker.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final MainActivity activity;
    final String message;

    ShowToastRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
