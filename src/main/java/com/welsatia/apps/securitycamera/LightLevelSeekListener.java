/*
 * Repaints the swatch a gray whose three channels equal the slider position, both while dragging
 * and when the touch ends. For example, position 150 gives rgb(150,150,150). It only changes the
 * preview; saving happens elsewhere.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

class LightLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
	final GloomyStopLevelClickListener parent;
	final TextView view;
	
	LightLevelSeekListener(GloomyStopLevelClickListener parent, TextView view) {
		this.parent = parent;
		this.view = view;
	}
	
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	    // Set TextView's background color when SeekBar's progress
	    int level = bar.getProgress();
	    view.setBackgroundColor(Color.rgb(level, level, level));
	}
	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
		// Nothing
    }
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    	// Set TextView's background color when SeekBar's progress
    	int level = bar.getProgress();
    	view.setBackgroundColor(Color.rgb(level, level, level));
    }
}
