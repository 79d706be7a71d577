/*
 * Opens the schedule dialog preset from stored preferences. It fills two 24-hour time pickers, the
 * everyday box, seven weekday boxes and the app-finish box. It connects EverydayCheckClickListener
 * and WeekdayCheckClickListener so that everyday and individual days toggle each other off, and
 * connects ScheduleSaveListener to OK so that all values are written back. CANCEL discards the
 * changes.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

class ScheduleSettingClickListener implements Preference.OnPreferenceClickListener {

    final SettingActivity settingActivity;
        
    ScheduleSettingClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// settingActivity.context must be an Activity so the layout can be inflated with its
		// inflater.
		final View dialogView = ((Activity)settingActivity.context).getLayoutInflater().inflate(R.layout.schedule_prefs, null);
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingActivity.context);
        
        // 開始時間
        TimePicker start = (TimePicker)dialogView.findViewById(R.id.time_picker_start);
        start.setIs24HourView(true);
        // With nothing stored, the window defaults to 09:00 to 18:00.
        start.setCurrentHour(prefs.getInt("schedule_start_hour", 9));
        start.setCurrentMinute(prefs.getInt("schedule_start_minite", 0));

        // 終了時間
        TimePicker end = (TimePicker)dialogView.findViewById(R.id.time_picker_end);
        end.setIs24HourView(true);
        end.setCurrentHour(prefs.getInt("schedule_end_hour", 18));
        end.setCurrentMinute(prefs.getInt("schedule_end_minite", 0));
        
        // The array is created empty and handed to WeekdayCheckClickListener before it is filled;
        // the listener holds the same array, so it sees the boxes assigned below once a click
        // happens.
        final CheckBox[] weekdays = new CheckBox[7];
        
        // 「毎日」チェックボタン
        final EverydayCheckClickListener everydayCheckClickListener = new EverydayCheckClickListener(this, dialogView);
        
        // 曜日
        final WeekdayCheckClickListener weekdayCheckClickListener = new WeekdayCheckClickListener(this, weekdays, dialogView);
        
        CheckBox everyday = (CheckBox)dialogView.findViewById(R.id.checkbox_everyday);
        // A fresh install starts with everyday checked and all weekdays unchecked.
        everyday.setChecked(prefs.getBoolean("schedule_everyday", true));
        everyday.setOnClickListener(everydayCheckClickListener);
        // Indices 0 to 6 run Sunday to Saturday, the order WeekdayCheckClickListener scans.
        weekdays[0] = (CheckBox)dialogView.findViewById(R.id.checkbox_sunday);
        weekdays[0].setChecked(prefs.getBoolean("schedule_sunday", false));
        weekdays[0].setOnClickListener(weekdayCheckClickListener);
        weekdays[1] = (CheckBox)dialogView.findViewById(R.id.checkbox_monday);
        weekdays[1].setChecked(prefs.getBoolean("schedule_monday", false));
        weekdays[1].setOnClickListener(weekdayCheckClickListener);
        weekdays[2] = (CheckBox)dialogView.findViewById(R.id.checkbox_tuesday);
        weekdays[2].setChecked(prefs.getBoolean("schedule_tuesday", false));
        weekdays[2].setOnClickListener(weekdayCheckClickListener);
        weekdays[3] = (CheckBox)dialogView.findViewById(R.id.checkbox_wendnesday);
        weekdays[3].setChecked(prefs.getBoolean("schedule_wendnesday", false));
        weekdays[3].setOnClickListener(weekdayCheckClickListener);
        weekdays[4] = (CheckBox)dialogView.findViewById(R.id.checkbox_thursday);
        weekdays[4].setChecked(prefs.getBoolean("schedule_thursday", false));
        weekdays[4].setOnClickListener(weekdayCheckClickListener);
        weekdays[5] = (CheckBox)dialogView.findViewById(R.id.checkbox_friday);
        weekdays[5].setChecked(prefs.getBoolean("schedule_friday", false));
        weekdays[5].setOnClickListener(weekdayCheckClickListener);
        weekdays[6] = (CheckBox)dialogView.findViewById(R.id.checkbox_saturday);
        weekdays[6].setChecked(prefs.getBoolean("schedule_saturday", false));
        weekdays[6].setOnClickListener(weekdayCheckClickListener);

        // アプリを終了するかどうかのチェックボタン
        ((CheckBox)dialogView.findViewById(R.id.checkbox_app_finish)).setChecked(prefs.getBoolean("app_finish", false));
		
		
		// ScheduleSaveListener receives the same dialogView, so it reads back whatever the user
		// changed in these widgets.
		final AlertDialog dialog = new AlertDialog.Builder(settingActivity.context)
			.setTitle(R.string.schedule_setting_title)
			.setPositiveButton("OK", new ScheduleSaveListener(this, dialogView))
			.setNegativeButton("CANCEL", null)
			.setView(dialogView)
			.create();
	
		dialog.show();
		
		// Returning false keeps the default click handling.
		return false;
	}
}
