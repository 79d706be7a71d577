/*
 * Sorts preview Camera.Size entries using AppUtils.compareCameraSizes; the raw compare casts both
 * arguments, so passing anything other than Camera.Size throws ClassCastException.
 */
package com.welsatia.apps.securitycamera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {
    final SecurityView view;

    PreviewSizeComparator(SecurityView view) {
        this.view = view;
    }

    @Override
    public int compare(Object left, Object right) {
        return this.compareSizes((Camera.Size)left, (Camera.Size)right);
    }

    public int compareSizes(Camera.Size left, Camera.Size right) {
        return AppUtils.compareCameraSizes(left, right);
    }

}
