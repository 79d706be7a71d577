/*
 * Writes the owning task's lastModified into updateDateView as yyyy/MM/dd kk:mm:ss, where kk is
 * the 1-24 hour; it touches a view, so it goes through runOnUiThread.
 */
package com.welsatia.apps.securitycamera;

import android.text.format.DateFormat;

class DateTextRunnable implements Runnable {
    final ImagePollTask owner;

    DateTextRunnable(ImagePollTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.updateDateView.setText(DateFormat.format("yyyy/MM/dd kk:mm:ss", owner.lastModified));
    }
}
