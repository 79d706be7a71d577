/*
 * Ends a focus pass whatever the success flag: it cancels autofocus on the view's camera, marks
 * focus as locked and restarts the view's processing.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusCancelCallback implements Camera.AutoFocusCallback {
    final SecurityView view;

    AutoFocusCancelCallback(SecurityView view) {
        this.view = view;
    }

    @Override
    public void onAutoFocus(boolean success, Camera paramCamera) {
        Log.i("SecurityView", "shutter onAutoFocus()");
        this.view.camera.cancelAutoFocus();
        this.view.focusLocked = true;
        this.view.restartProc();
    }

}
