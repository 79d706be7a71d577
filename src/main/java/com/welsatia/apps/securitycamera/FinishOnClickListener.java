/*
 * Closes the permissions activity when any button of the dialog it is attached to is pressed,
 * whichever button was chosen.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final PermissionsCheckActivity activity;

    FinishOnClickListener(PermissionsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
