/*
 * Robolectric tests for the detection schedule. They cover starting and stopping detection at the
 * window's ends, the boot alarm set before the next start, an empty day set, and windows that
 * cross midnight via DateRangeUtil.buildDateRanges. The schedule reads the real clock, so
 * setLocalTime picks a default time zone in which the current instant is the wanted local time;
 * keepZone and restoreZone save and restore the host zone around each test. schedule writes a
 * 09:00-18:00 window with the chosen day flags, and tests commit it before the screen resumes or a
 * boot broadcast is sent.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The schedule runs on the real clock (Calendar, java.util.Timer). The host sets the device's
 * clock as a phone's zone setting would: a zone in which the local time of day is the one wanted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * setLocalTime changes the JVM-wide default zone, so the zone in force before each test is
     * kept here and put back after it.
     */
    private TimeZone hostZone;

    @Before
    public void keepZone() {
        hostZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(hostZone);
    }

    private static void setLocalTime(int hour, int minute, int second) {
        long day = 24 * 3600 * 1000L;
        // The offset is the wanted time of day minus the current instant, reduced modulo a day,
        // then shifted into -12..+12 h. Example: 09:00 wanted while it is 23:00 UTC gives 9h - 23h
        // = -14h, which floorMod turns into 10h. That is within half a day, so the zone is UTC+10
        // and the local clock reads 09:00.
        long offset = Math.floorMod((hour * 3600 + minute * 60 + second) * 1000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "host"));
    }

    private static SharedPreferences.Editor schedule(boolean everyday, boolean tuesday) {
        // The keys are written exactly as stored, including detecvite_schedule and the _minite
        // keys. Only the everyday and tuesday day flags are set.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("detecvite_schedule", true)
                .putInt("schedule_start_hour", 9).putInt("schedule_start_minite", 0)
                .putInt("schedule_end_hour", 18).putInt("schedule_end_minite", 0)
                .putBoolean("schedule_everyday", everyday).putBoolean("schedule_tuesday", tuesday);
    }

    @Test
    public void savedScheduleStartsDetectionInsideWindowAndStopsAtItsEnd() throws Exception {
        TestHost.prepareDevice();
        ActivityController<MainActivity> controller = TestHost.launchMain(null);
        MainActivity main = controller.get();
        // Opening settings, then pausing and stopping, makes the later restart a return from the
        // settings screen, with the new schedule saved in between.
        main.findViewById(R.id.settingButton).performClick();
        controller.pause().stop();

        // Saved in the settings: every day 09:00-18:00, finish the app at the end; back at 17:59:55.
        schedule(true, false).putBoolean("app_finish", true).commit();
        // Five seconds before the window's 18:00 end: detection runs on resume, and ScheduleTask
        // is due well within the 20 s polling below.
        setLocalTime(17, 59, 55);
        controller.restart().resume();
        TestHost.idle();
        assertTrue(main.securityView.isProcRunning());
        assertEquals(main.getString(R.string.main_button_stop), main.startStopButton.getText().toString());
        assertEquals(MainActivity.ACTION_STOP, main.scheduledAction);
        assertTrue(main.overlayView.scheduleText.startsWith("STOP ") && main.overlayView.scheduleText.endsWith("18:00"));

        // At 18:00 the Timer runs ScheduleTask: detection stops, the next start is set, the app finishes.
        for (int i = 0; i < 200 && !main.isFinishing(); i++) {
            Thread.sleep(100);
        }
        TestHost.idle();
        assertFalse(main.securityView.isProcRunning());
        assertEquals(main.getString(R.string.main_button_start), main.startStopButton.getText().toString());
        assertEquals(MainActivity.ACTION_START, main.scheduledAction);
        assertTrue(main.overlayView.scheduleText.startsWith("START ") && main.overlayView.scheduleText.endsWith("09:00"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bootSetsAlarmBeforeNextTuesdayStartAndItStartsDetection() throws Exception {
        TestHost.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 08:00 is an hour before the start, and only Tuesday is on, so the alarm targets the
        // first Tuesday 09:00 not yet passed (today, if today is Tuesday), as the loop below
        // computes.
        setLocalTime(8, 0, 0);
        schedule(false, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestHost.idle();
        Calendar tuesday = Calendar.getInstance();
        tuesday.set(Calendar.HOUR_OF_DAY, 9);
        tuesday.set(Calendar.MINUTE, 0);
        tuesday.set(Calendar.SECOND, 0);
        tuesday.set(Calendar.MILLISECOND, 0);
        while (tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            tuesday.add(Calendar.DAY_OF_MONTH, 1);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The wake-up alarm is set 10 s before that start.
        assertEquals(tuesday.getTimeInMillis() - 10000, alarm.getTriggerAtMs());

        // Firing the alarm's PendingIntent takes a wake lock and starts MainActivity; the intent
        // it started is then launched to check that it begins detection.
        alarm.operation.send();
        TestHost.idle();
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        Intent wakeup = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), wakeup.getComponent().getClassName());
        MainActivity main = TestHost.launchMain(wakeup).get();
        assertEquals(MainActivity.ACTION_START, main.scheduledAction);
        assertTrue(main.securityView.isProcRunning());

        // Once the start time is reached the main screen keeps the screen on, not the wakeup's lock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // The fixed-offset zone and the 10 s lead mean this advance reaches exactly the start
        // time.
        assertFalse(screenOn.isHeld());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void emptyDaySetWithoutEverydaySchedulesNothing() {
        TestHost.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = TestHost.launchMain(null);
        MainActivity main = controller.get();
        // Noon is inside 09:00-18:00, so with every day on, detection runs after the return from
        // settings.
        setLocalTime(12, 0, 0);
        schedule(true, false).commit();
        main.findViewById(R.id.settingButton).performClick();
        controller.pause().stop().restart().resume();
        TestHost.idle();
        assertTrue(main.securityView.isProcRunning());

        // Back from the settings with no day ticked and "every day" off: inside the old window or not.
        schedule(false, false).commit();
        main.findViewById(R.id.settingButton).performClick();
        controller.pause().stop().restart().resume();
        TestHost.idle();
        // With no day flag and everyday off, the window applies to no day: detection stops, the
        // overlay's schedule text is empty, and boot sets no alarm.
        assertFalse(main.securityView.isProcRunning());
        assertEquals("", main.overlayView.scheduleText);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestHost.idle();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void windowCrossingMidnightStartsOnItsOwnWeekday() {
        // At 02:00 the 22:00-06:00 window that opened yesterday is still open, and only
        // yesterday's weekday is enabled.
        setLocalTime(2, 0, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        boolean[] days = new boolean[7];
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the -1 maps it onto a Sunday-first array
        // index.
        days[yesterday.get(Calendar.DAY_OF_WEEK) - 1] = true;

        // Start 22:00, end 06:00, everyday off; each row of the result holds a [start, end] pair
        // of dates.
        Date[][] ranges = DateRangeUtil.buildDateRanges(22, 0, 6, 0, false, days);
        long now = System.currentTimeMillis();
        assertTrue(ranges[0][0].getTime() < now && now < ranges[0][1].getTime());
        for (int i = 0; i < 3; i++) {
            Calendar start = Calendar.getInstance();
            start.setTime(ranges[i][0]);
            Calendar end = Calendar.getInstance();
            end.setTime(ranges[i][1]);
            assertEquals(yesterday.get(Calendar.DAY_OF_WEEK), start.get(Calendar.DAY_OF_WEEK));
            assertEquals(22, start.get(Calendar.HOUR_OF_DAY));
            start.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(start.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
            assertEquals(6, end.get(Calendar.HOUR_OF_DAY));
            // The fixed-offset zone has no daylight saving, so range i starts exactly i x
            // 604800000 ms after range 0; the fourth row has a null start.
            assertEquals(i * 7L * 24 * 3600 * 1000, ranges[i][0].getTime() - ranges[0][0].getTime());
        }
        assertNull(ranges[3][0]);
    }
}
