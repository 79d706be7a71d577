/*
 * Timer task that runs the activity's scheduled action and plans the next one; it does nothing
 * unless scheduling is enabled.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

import java.util.Calendar;
import java.util.TimerTask;

class ScheduleTask extends TimerTask {

	final MainActivity activity;
	
	ScheduleTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		if (activity.scheduleEnabled) {
			activity.handleAction(activity.scheduledAction);
			if (activity.scheduledAction == MainActivity.ACTION_STOP) {
				// After a stop, the table is rebuilt from the start and end times, the everyday
				// flag and the weekday flags.
				activity.scheduleTable = DateRangeUtil.buildDateRanges(activity.scheduleStartHour, activity.scheduleStartMinute,
						activity.scheduleEndHour, activity.scheduleEndMinute, activity.scheduleEveryday,
						activity.weekdayFlags);
			}
			activity.scheduleNextAction(Calendar.getInstance());
			// Checked after scheduleNextAction, so it reads whatever that call left in
			// scheduledAction; on ACTION_START it writes the schedule_down log and may finish the
			// activity.
			if (activity.scheduledAction == MainActivity.ACTION_START) {
				AppUtils.writeActiveLog(activity.getString(R.string.log_msg_schedule_down));
				if (activity.appFinishOnExit) {
					Log.d(MainActivity.class.getSimpleName(), "app_finish! execute!");
					activity.finish();
				}
			}
		}
	}

}
