/*
 * Shows the savepath_no_space string as a long toast in the view's context; Toast needs a Looper
 * thread, such as the main thread.
 */
package com.welsatia.apps.securitycamera;

import android.widget.Toast;

class NoSpaceToastRunnable implements Runnable {
    final SecurityView view;

    NoSpaceToastRunnable(SecurityView view) {
        this.view = view;
    }

    @Override
    public void run() {
        String msg = this.view.context.getResources().getString(R.string.savepath_no_space);
        Toast.makeText(this.view.context, msg, Toast.LENGTH_LONG).show();
    }

}
