/*
 * Click handler for the schedule dialog's "everyday" box that sets all seven weekday boxes to the
 * opposite of the everyday box's current state.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;
import android.widget.CheckBox;

class EverydayCheckClickListener implements View.OnClickListener {

    final ScheduleSettingClickListener owner;
    final View dialogView;
    
    EverydayCheckClickListener(ScheduleSettingClickListener owner, View dialogView) {
        this.owner = owner;
        this.dialogView = dialogView;
    }

	@Override
	public void onClick(View v) {
		// The handler reads the box after the click has toggled it.
		boolean everydayChecked = ((CheckBox)dialogView.findViewById(R.id.checkbox_everyday)).isChecked();
		// Checking everyday clears all seven weekday boxes, and unchecking it checks all seven, so
		// everyday and individual days stay mutually exclusive.
		boolean check = !everydayChecked;
		((CheckBox)dialogView.findViewById(R.id.checkbox_sunday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_monday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_tuesday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_wendnesday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_thursday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_friday)).setChecked(check);
		((CheckBox)dialogView.findViewById(R.id.checkbox_saturday)).setChecked(check);
	}
}
