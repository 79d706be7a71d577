/*
 * Re-registers the next scheduled wake-up alarm after a boot, date change, time change, time-zone
 * change or app-replacement broadcast; any other action is logged and ignored. When the stored
 * schedule flag is on, onReceive reads the start and end times and the weekday flags from default
 * shared preferences. It turns them into date ranges with DateRangeUtil and hands the current time
 * to scheduleNext. That method picks the next future date, and setWakeupAlarm sets a wake-up
 * broadcast to WakeupAlarmReceiver ten seconds before it.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * 起動関連のイベントを受けて次回のスケジュール開始を登録する
 */
public class ScheduleRegister extends BroadcastReceiver {


    /**
     * Null until onReceive assigns it; setWakeupAlarm needs it, so it must not be called before
     * onReceive.
     */
    Context context;
    boolean rescheduleEnabled ;
    /**
     * Never assigned, so it keeps its default 0 and scheduleNext reads column 0 of each row.
     */
    private static int timeSlot;

    int startHour ;
    int startMinute;
    int endHour;
    int endMinute ;
    boolean everyday;
    boolean[] weekdays = { false,false,false,false,false,false,false };

    /**
     * Rows of two dates each; the constructor fills slotCount rows of nulls, which onReceive
     * replaces with the result of buildDateRanges.
     */
    Date[][] schedules;
    int[] slotCounts = {0,0,0,0,0,0};

    private static int slotCount = 3;
    private static int defaultSlot = 1;
    private static String TAG ="ScheduleRegister";

    public ScheduleRegister(){
        schedules = new Date[slotCount][2];
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive() start :");
        if(intent ==null){
            Log.d(TAG,"onReceive() - intent is null");
            return;
        }
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            AppUtils.logActive(context, "[Schedule] Reschedule: ACTION_BOOT_COMPLETED" );
        }else if(Intent.ACTION_DATE_CHANGED.equals(intent.getAction())){
            AppUtils.logActive(context, "[Schedule] Reschedule: ACTION_DATE_CHANGED" );
        }else if(Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())){
            AppUtils.logActive(context, "[Schedule] Reschedule: ACTION_TIMEZONE_CHANGED" );
        }else if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction())){
            AppUtils.logActive(context, "[Schedule] Reschedule: ACTION_TIME_CHANGED" );
        }else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
            AppUtils.logActive(context, "[Schedule] Reschedule: ACTION_PACKAGE_REPLACED" );
        }else {
            Log.d(TAG,"onReceive() action:unknown(" + intent.getAction() + ")");
            return;
        }
        try {
            this.context = context;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as false, so without a saved setting no alarm is set.
            rescheduleEnabled = sharedPref.getBoolean("detecvite_schedule", false);
            AppUtils.logActive(context, "[Schedule] RescheduleFlag: " + rescheduleEnabled);

            if(rescheduleEnabled){
                Log.d(TAG,"onReceive() - Schedule restart");

                startHour = sharedPref.getInt("schedule_start_hour", 0);
                startMinute = sharedPref.getInt("schedule_start_minite", 0);
                endHour = sharedPref.getInt("schedule_end_hour", 0);
                endMinute = sharedPref.getInt("schedule_end_minite", 0);
                everyday = sharedPref.getBoolean("schedule_everyday", true);
                weekdays[0] = sharedPref.getBoolean("schedule_sunday", false);
                weekdays[1] = sharedPref.getBoolean("schedule_monday", false);
                weekdays[2] = sharedPref.getBoolean("schedule_tuesday", false);
                weekdays[3] = sharedPref.getBoolean("schedule_wendnesday", false);
                weekdays[4] = sharedPref.getBoolean("schedule_thursday", false);
                weekdays[5] = sharedPref.getBoolean("schedule_friday", false);
                weekdays[6] = sharedPref.getBoolean("schedule_saturday", false);

                // scheduleNext walks slotCount rows of this array, so fewer rows would throw
                // inside the try and only be logged.
                schedules = DateRangeUtil.buildDateRanges(startHour,startMinute,endHour,endMinute,everyday,weekdays);
                AppUtils.writeActiveLog("[Schedule]" + DateRangeUtil.formatDateRanges(schedules));
                scheduleNext(Calendar.getInstance());
            }
        }catch (Exception e){
            Log.e(TAG,"onReceive() - ERROR:" + e.toString());
            e.printStackTrace();
        }
        Log.d(TAG,"onReceive() end");
    }

    //次の起動時刻を探してアラームを設定
    private void  scheduleNext(Calendar calendar){
        Date nextDate = null;
        // Takes the first non-null date in index order that is later than now, not the earliest of
        // all. For example, at 08:00 with rows {null, 07:00, 09:00} it skips the null and the past
        // 07:00 and picks 09:00; if no date is later, no alarm is touched.
        for( int i= 0 ; i< slotCount ; i++)
        {
            if(schedules[i][timeSlot] == null){
                continue;
            }
            long checkTime = calendar.getTimeInMillis();
            if( checkTime < schedules[i][timeSlot].getTime() ){
                nextDate = schedules[i][timeSlot];
                break;
            }
        }
        if(nextDate != null) {
            setWakeupAlarm(nextDate);
        }
    }


    // スリープ中の端末をウェイクアップするための設定
    public void setWakeupAlarm(Date nextTime) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, WakeupAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Cancelling before the ten-second check means an older alarm for this receiver is removed
        // even when no new one is set.
        am.cancel(sender);

        intent = new Intent(context, WakeupAlarmReceiver.class);
        sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        //起動の10秒前にアラームを登録
        Calendar cal = Calendar.getInstance();
        // For example, a next time of 09:00:00 gives an alarm at 08:59:50; at 08:59:55 the test
        // fails and nothing is scheduled, because that alarm time has already passed.
        if(cal.getTimeInMillis() < nextTime.getTime() - 10000 ) {
            AppUtils.writeActiveLog("[Schedule] Next Startup: " + nextTime.toLocaleString());
            am.set(AlarmManager.RTC_WAKEUP, nextTime.getTime() - 10000, sender);
        }
    }
}
