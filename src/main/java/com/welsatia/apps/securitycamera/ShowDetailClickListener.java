/*
 * Shows the detail section of the detection dialog when its button is tapped. It only shows the
 * section, so repeated taps leave it visible.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;
import android.widget.LinearLayout;

class ShowDetailClickListener implements View.OnClickListener {
	final DetectionLevelClickListener parent;
	final LinearLayout layout;
	
	ShowDetailClickListener(DetectionLevelClickListener parent, LinearLayout layout) {
		this.parent = parent;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) { layout.setVisibility(LinearLayout.VISIBLE); }
}
