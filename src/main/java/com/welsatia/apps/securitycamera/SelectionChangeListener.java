/*
 * Stores a checkbox's new state in the adapter's selected list at the Integer position getView put
 * in the checkbox's tag; a missing tag throws on unboxing.
 */
package com.welsatia.apps.securitycamera;

import android.widget.CompoundButton;

class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ImageListAdapter adapter;

    SelectionChangeListener(ImageListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
        int position = (Integer) chkBox.getTag();
        adapter.selected.set(position, isChecked);
    }
}
