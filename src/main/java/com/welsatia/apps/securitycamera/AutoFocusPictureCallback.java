/*
 * Takes a picture as soon as an autofocus pass reports back, whether or not focus succeeded, and
 * passes no raw-data callback.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;

class AutoFocusPictureCallback implements Camera.AutoFocusCallback {
    final SecurityView view;

    AutoFocusPictureCallback(SecurityView view) {
        this.view = view;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.view.camera.takePicture(this.view.shutterCallback, null, this.view.pictureCallback);
    }
}
