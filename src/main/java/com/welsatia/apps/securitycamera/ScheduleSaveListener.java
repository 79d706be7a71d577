/*
 * Positive-button handler for the schedule dialog. It copies the start and end times, the everyday
 * flag, the seven weekday flags and the app-finish flag from the dialog's widgets into default
 * shared preferences in one editor, then commits them together. ScheduleSettingClickListener reads
 * these same keys, under the same spellings, to preset the dialog the next time it opens.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.text.DecimalFormat;

class ScheduleSaveListener implements DialogInterface.OnClickListener {

    final ScheduleSettingClickListener owner;
    final View dialogView;

    ScheduleSaveListener(ScheduleSettingClickListener owner, View dialogView) {
        this.owner = owner;
        this.dialogView = dialogView;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.settingActivity.context);
        SharedPreferences.Editor editor = prefs.edit();
        new DecimalFormat("00");
        
        // Hours come from a 24-hour picker, so they are stored in the range 0 to 23, with minutes
        // in 0 to 59.
        TimePicker startTime = (TimePicker)dialogView.findViewById(R.id.time_picker_start);
        editor.putInt("schedule_start_hour", startTime.getCurrentHour());
        // The key spelling "minite" must stay in step with the reader in
        // ScheduleSettingClickListener, or saved minutes would fall back to the default 0.
        editor.putInt("schedule_start_minite", startTime.getCurrentMinute());
        
        TimePicker endTime = (TimePicker)dialogView.findViewById(R.id.time_picker_end);
        editor.putInt("schedule_end_hour", endTime.getCurrentHour());
        editor.putInt("schedule_end_minite", endTime.getCurrentMinute());
        
        // Everyday and the individual days are stored independently; keeping them mutually
        // exclusive is left to the dialog's click listeners.
        editor.putBoolean("schedule_everyday", ((CheckBox)dialogView.findViewById(R.id.checkbox_everyday)).isChecked());
        editor.putBoolean("schedule_sunday", ((CheckBox)dialogView.findViewById(R.id.checkbox_sunday)).isChecked());
        editor.putBoolean("schedule_monday", ((CheckBox)dialogView.findViewById(R.id.checkbox_monday)).isChecked());
        editor.putBoolean("schedule_tuesday", ((CheckBox)dialogView.findViewById(R.id.checkbox_tuesday)).isChecked());
        editor.putBoolean("schedule_wendnesday", ((CheckBox)dialogView.findViewById(R.id.checkbox_wendnesday)).isChecked());
        editor.putBoolean("schedule_thursday", ((CheckBox)dialogView.findViewById(R.id.checkbox_thursday)).isChecked());
        editor.putBoolean("schedule_friday", ((CheckBox)dialogView.findViewById(R.id.checkbox_friday)).isChecked());
        editor.putBoolean("schedule_saturday", ((CheckBox)dialogView.findViewById(R.id.checkbox_saturday)).isChecked());
        
        // The app-finish checkbox shares this dialog and is saved under "app_finish" together with
        // the schedule.
        editor.putBoolean("app_finish", ((CheckBox)dialogView.findViewById(R.id.checkbox_app_finish)).isChecked());
        
        // A single commit writes every key at once, so a partial schedule is not stored.
        editor.commit();
	}
}
