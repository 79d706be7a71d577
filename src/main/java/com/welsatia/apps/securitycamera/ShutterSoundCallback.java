/*
 * Shutter callback for SecurityView captures; it only logs the moment of capture and changes no
 * state.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;
import android.util.Log;

class ShutterSoundCallback implements Camera.ShutterCallback {
    final SecurityView view;

    ShutterSoundCallback(SecurityView view) {
        this.view = view;
    }

    @Override
    public void onShutter()
    {
        Log.i("SecurityView", "ShutterCallback call");
    }

}
