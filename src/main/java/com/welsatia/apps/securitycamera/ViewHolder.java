/*
 * Caches one grid cell's child views in the cell's tag so recycled cells skip findViewById.
 */
package com.welsatia.apps.securitycamera;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView thumbnail;
    TextView filenameView;
    TextView timestampView;
    CheckBox checkBox;
}
