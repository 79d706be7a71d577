/*
 * One-shot timer task that ends a movie. On the timer thread it drops the view's timer and stops
 * recording if it is still active, then posts StopMovieRunnable with its data to the main handler.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

import java.util.TimerTask;

class StopMovieTimerTask extends TimerTask {
    final SecurityView view;
    final byte[] imageData;
    final String fileName;

    StopMovieTimerTask(SecurityView view, byte[] imageData, String fileName) {
        this.view = view;
        this.imageData = imageData;
        this.fileName = fileName;
    }

    @Override
    public void run()
    {
        Log.d("SecurityView", "stopMovieTimer schedule stopMovieProc");

        // The timer is cancelled and nulled even when no movie is recording, so every run leaves
        // movieTimer null.
        this.view.movieTimer.cancel();
        this.view.movieTimer.purge();
        this.view.movieTimer = null;

        if (!(this.view.movieRecording)) {
            return;
        }

        this.view.setBugsenseEvent("A");
        this.view.stopMovie();
        Log.d("SecurityView", "mov stopProc() stop");

        this.view.setBugsenseEvent("B");

        this.view.mainHandler.post(new StopMovieRunnable(this));
    }

}
