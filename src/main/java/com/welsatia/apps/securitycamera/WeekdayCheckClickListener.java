/*
 * Click handler for each weekday box in the schedule dialog that keeps the everyday box checked
 * exactly when no weekday is checked.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;
import android.widget.CheckBox;

class WeekdayCheckClickListener implements View.OnClickListener {

    final ScheduleSettingClickListener owner;
    final CheckBox[] weekdays;
    final View dialogView;

	WeekdayCheckClickListener(ScheduleSettingClickListener owner, CheckBox[] weekdays, View dialogView) {
        this.owner = owner;
		this.weekdays = weekdays;
        this.dialogView = dialogView;
	}

	@Override
	public void onClick(View v) {
		boolean weekdayChecked = false;
		// The scan stops at the first checked box, e.g. Monday checked sets weekdayChecked after
		// two iterations; all seven unchecked leaves it false.
		for (int i=0; i<7; i++) {
			if (weekdays[i].isChecked()) {
				weekdayChecked = true;
				break;
			}
		}
		
		// Clearing the last weekday re-checks everyday, so a schedule always has either everyday
		// or at least one day selected.
		if (weekdayChecked == false)
			((CheckBox)dialogView.findViewById(R.id.checkbox_everyday)).setChecked(true);
		else
			((CheckBox)dialogView.findViewById(R.id.checkbox_everyday)).setChecked(false);
	}
}
