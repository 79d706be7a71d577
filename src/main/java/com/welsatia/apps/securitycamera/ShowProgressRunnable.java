/*
 * Makes MainActivity's progress bar visible; like the other view updates, post it to the UI
 * thread.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final MainActivity activity;

    ShowProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
