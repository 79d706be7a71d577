/*
 * Shows the get_camera_retry_error text as a long toast after calling b_2.a with two fixed
 * strings; run it on a thread with a Looper, such as the main thread.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class CameraRetryToastRunnable implements Runnable {
    final SecurityView view;

    CameraRetryToastRunnable(SecurityView view) {
        this.view = view;
    }

    @Override
    public void run() {
        com.b.a.b_2.a("004_competitionMsg", "display");
        Toast.makeText(this.view.context, this.view.context.getResources().getString(R.string.get_camera_retry_error), Toast.LENGTH_LONG).show();
    }
}
