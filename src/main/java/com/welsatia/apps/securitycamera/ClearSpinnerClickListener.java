/*
 * Resets the activity's date and word spinners to their first entry when the bound view is
 * clicked.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

class ClearSpinnerClickListener implements View.OnClickListener {

    final ActiveLogListActivity activity;

    ClearSpinnerClickListener(ActiveLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateSpinner.setSelection(0);
        activity.wordSpinner.setSelection(0);
    }
}
