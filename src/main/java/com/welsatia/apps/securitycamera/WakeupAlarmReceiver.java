package com.welsatia.apps.securitycamera;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Wakes the screen on a scheduled alarm and restarts MainActivity with the received intent, marked
 * so the activity knows it was a scheduled start.
 */
public class WakeupAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time instead of only keeping an
        // already lit screen on. It is released after 10 s, the alarm's lead on the scheduled
        // start; by then MainActivity keeps the screen on with FLAG_KEEP_SCREEN_ON.
        PowerManager.WakeLock lock = manager.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK), "disableLock");
        lock.acquire(10000);

        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("disableLock");
        // The keyguard is disabled so the activity started below is not hidden behind the lock
        // screen.
        kl.disableKeyguard();

        // The received intent object itself is reused, so its action and extras travel on to
        // MainActivity.
        intent.setClass(context, MainActivity.class);
        // NEW_TASK is required when an activity is started from a receiver's context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 予約起動時に実行
        intent.putExtra("scheduleUp", true);
        context.startActivity(intent);
    }
}
