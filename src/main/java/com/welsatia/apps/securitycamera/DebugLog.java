/*
 * Tags every message "SecurityCamera" at debug level before passing it to AppUtils.writeActiveLog.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

/**
 * Writes a line to logcat and to the active log.
 */
class DebugLog {

    static void log(String message) {
        Log.d("SecurityCamera", message);
        AppUtils.writeActiveLog(message);
    }
}
