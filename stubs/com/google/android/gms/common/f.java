/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class f {
    private f() {
    }

    /** A dialog telling the user of a connection error. */
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        // requestCode is ignored here; the public error dialog launches a resolution with it.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Drive is unavailable (error " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
