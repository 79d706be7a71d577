/*
 * Background loop that paces frame requests for a SecurityView. Each pass requests a single
 * preview frame only when the view is ready, idle and not recording. It clears ready first, so no
 * second request goes out until the frame callback sets it again, and then sleeps for about one
 * interval. stop() sets a flag that the loop checks after each sleep, and running reports whether
 * the loop is live.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;
import android.util.Log;

class CameraWorker implements Runnable {

        volatile boolean running;
        /**
         * Checked only at the end of each pass, so a stop takes effect after the current sleep, up
         * to interval plus 99 ms later.
         */
        volatile boolean stopRequested;
        SecurityView view;
        /**
         * Copied once in the constructor, so a later change to sampleCount is not seen by a
         * running worker.
         */
        private long interval;
        private Camera.PreviewCallback previewCallback;

        CameraWorker(SecurityView view) {
            this.view = view;
            // The view's detection period and the frame callback it registers with the camera.
            this.interval = view.sampleCount;
            this.previewCallback = view.previewCallback;
        }

        public void stop()
        {
            this.stopRequested = true;
        }

        public boolean isRunning()
        {
            return this.running;
        }

        @Override
        public void run()
        {
            try
            {
                Log.i("SecurityView", "CameraWorker run start");

                // Cleared at the start, so a stop() made before run() begins has no effect; only
                // one made after this line ends the loop.
                this.stopRequested = false;

                do
                {
                    try
                    {
                        this.running = true;

                        MainActivity.logDebug("setOneShotPreviewCallback Loop start");
                        if (!(this.view.shutterBusy)) {
                            if ((this.view.camera != null) && (this.view.ready) && (!this.view.movieRecording)) {
                                this.view.ready = false;

                                MainActivity.logDebug("call setOneShotPreviewCallback()");
                                this.view.camera.setOneShotPreviewCallback(this.previewCallback);
                            }
                        } else {
                            MainActivity.logDebug("setOneShotPreviewCallback waitProc...");
                        }

                        // 設定期間変化させる
                        // The jitter never takes the sleep below zero, where sleep throws.
                        long duration = (long)((Math.random() - 0.5)*200);
                        // The jitter spans -99 to +99 ms. Math.random() - 0.5 lies in [-0.5, 0.5),
                        // times 200 that gives [-100, 100), and the cast truncates toward zero.
                        // With an interval of 500, the sleep falls between 401 and 599 ms.
                        Thread.sleep(Math.max(0, this.interval + duration));

                        if (MainActivity.debugMode == true) {
                            view.getmemoryInfo();
                        }
                    } catch (Exception ex) {
                        // Errors are logged and the loop goes on, so one failed request or
                        // interrupted sleep does not end the worker.
                        Log.e("SecurityView", "ERROR", ex);
                    }
                }
                while (!this.stopRequested);

                this.running = false;
                Log.i("SecurityView", "CameraWorker run end");
            }
            catch (Exception e)
            {
                Log.e("SecurityView", "ERROR", e);
                e.printStackTrace();
            }
        }
    }
