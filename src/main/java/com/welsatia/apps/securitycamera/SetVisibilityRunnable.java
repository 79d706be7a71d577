/*
 * Applies a visibility value to one ad banner unless purchasedItem is true: the InMobi banner when
 * inMobiEnabled is set, otherwise the nend view, leaving the other banner as it is.
 */
package com.welsatia.apps.securitycamera;

class SetVisibilityRunnable implements Runnable {
    final MainActivity activity;
    final int visibility;

    SetVisibilityRunnable(MainActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if( !activity.purchasedItem ) {
            if ( activity.inMobiEnabled == true ) {
                activity.inMobiBanner.setVisibility(visibility);
            } else {
                activity.nendAdView.setVisibility(visibility);
            }
        }
    }
}
