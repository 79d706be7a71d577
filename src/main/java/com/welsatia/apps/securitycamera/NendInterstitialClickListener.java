/*
 * Handles taps on a nend interstitial ad over ImageListActivity: closing the ad finishes that
 * activity, a download tap is only logged, and any other click type falls out of the switch with
 * no effect.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

import net.nend.android.NendAdInterstitial.NendAdInterstitialClickType;

class NendInterstitialClickListener implements net.nend.android.NendAdInterstitial.OnClickListener {

    final ImageListActivity activity;

    NendInterstitialClickListener(ImageListActivity activity) {
        this.activity = activity;
    }

    public void onClick(NendAdInterstitialClickType type)
    {
        switch (type) {
            case CLOSE: {
                Log.d("ImageListActivity", "NendAdInterstitial - CLOSE");
                // 画面を終了
                activity.finish();
                return;
            }
            case DOWNLOAD: {
                Log.d("ImageListActivity", "NendAdInterstitial - DOWNLOAD");
                return;
            }
        }
    }
}
