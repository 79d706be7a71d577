/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Why a client could not connect.
 */
public class ConnectionResult {
    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** Whether a resolution can be started. */
    public boolean a() {
        return resolution != null;
    }

    /** The error code. */
    public int c() {
        return errorCode;
    }

    /** Starts the resolution for a result with the given request code. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (a()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
