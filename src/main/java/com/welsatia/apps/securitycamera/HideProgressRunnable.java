/*
 * Hides MainActivity's progress bar with GONE, which also frees its layout space; post it to the
 * UI thread.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final MainActivity activity;

    HideProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
