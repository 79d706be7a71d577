/*
 * Receives the captured bytes, hands them to the app callback with an empty file name, resets the
 * overlay levels and restarts the preview.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;
import android.util.Log;

class PictureTakenCallback implements Camera.PictureCallback {
    final SecurityView view;

    PictureTakenCallback(SecurityView view) {
        this.view = view;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("SecurityView", "shutter onPictureTaken() start");
        this.view.appCallback.onDataReady(data, "");

        this.view.overlayView.setLightLevels(0, 0, -2, this.view.resetLevel);
        Log.i("SecurityView", "shutter onPictureTaken() end");

            Log.i("SecurityView", "Camera.PictureCallback mCamera.startPreview()");
            // The camera stops its preview after takePicture, so without this call no further
            // frames would reach detection.
            this.view.camera.startPreview();
    }
}
