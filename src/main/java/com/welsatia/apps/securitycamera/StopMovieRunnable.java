/*
 * Finishes ending a movie on the main handler. It reopens the back camera and restores zoom,
 * preview size and the buffered frame callback, then starts the preview. Next it hands the task's
 * imageData and fileName to the app callback. Last, it clears movieRecording and restarts
 * detection with the view's saved settings.
 */
package com.welsatia.apps.securitycamera;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

class StopMovieRunnable implements Runnable {
    final StopMovieTimerTask task;

    StopMovieRunnable(StopMovieTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.view.camera != null) {
            this.task.view.camera.stopPreview();
            // The callback is cleared before release so no frame reaches a released camera, and
            // release comes before getBackCamera because only one client can hold the camera at a
            // time.
            this.task.view.camera.setPreviewCallback(null);
            this.task.view.camera.release();
            this.task.view.camera = null;
        }
        Log.d("SecurityView", "mov getBackCamera() call");
        this.task.view.camera = this.task.view.getBackCamera();
        // A busy camera gives null: getBackCamera has shown its message, and the hand-off and
        // restart below still run.
        if (this.task.view.camera != null && this.task.view.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.task.view.camera.setDisplayOrientation(90);
        }

        this.task.view.applyZoom(this.task.view.zoomIndex);
        try {
            this.task.view.applyPreviewSize(this.task.view.previewSizeIndex);

            Camera.Size size = this.task.view.camera.getParameters().getPreviewSize();

            double bytesPerPixel = ImageFormat.getBitsPerPixel(this.task.view.camera.getParameters().getPreviewFormat()) / 8.0;

            // Buffer size is width times height times bits per pixel over eight; NV21 uses 12
            // bits, so 640x480 needs 460,800 bytes.
            int bufferSize = (int) ((double) (size.width * size.height) * bytesPerPixel);

            this.task.view.buffer = new byte[bufferSize];
            this.task.view.camera.addCallbackBuffer(this.task.view.buffer);
            this.task.view.camera.setPreviewCallbackWithBuffer(this.task.view.previewCallback);
            // If the camera is missing or anything in this try throws, the preview is not started,
            // but the data handoff and restart below still run.
            this.task.view.camera.setPreviewDisplay(this.task.view.getHolder());
            this.task.view.camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.task.view.appCallback.onDataReady(this.task.imageData, this.task.fileName);
        this.task.view.overlayView.setLightLevels(0, 0, -2, this.task.view.resetLevel);

        // Cleared before startProc so that CameraWorker and the frame callback, which skip work
        // while recording, resume detection.
        this.task.view.movieRecording = false;
        this.task.view.startProc(this.task.view.sampleCount, this.task.view.blockSize, this.task.view.threshold, this.task.view.searchRadius);
    }

}
