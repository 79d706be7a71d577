/*
 * Shows a fixed, unlocalized "Capture Movie" long toast in the view's context; post it to a thread
 * with a Looper.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class CaptureMovieToastRunnable implements Runnable {
    final SecurityView view;

    CaptureMovieToastRunnable(SecurityView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Toast.makeText(this.view.context, "Capture Movie", Toast.LENGTH_LONG).show();
    }
}
