/*
 * Receives the billing service binding for MainActivity. On connect it wraps the binder as
 * IInAppBillingService in activity.adHelper and posts a BillingCheckTask to the UI thread; on
 * disconnect it clears adHelper.
 */
package com.welsatia.apps.securitycamera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;

// 有料アイテム購入処理
class BillingServiceConnection implements ServiceConnection {

    final MainActivity activity;

    BillingServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.adHelper = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        // adHelper must be set before the task is posted, because the task reads it.
        activity.adHelper = IInAppBillingService.Stub.asInterface(service);
        PreferenceManager.getDefaultSharedPreferences(activity);
        AppUtils.writeActiveLog("[Bill] Bill Check count:" + activity.unusedCounter);
        activity.runOnUiThread(new BillingCheckTask(this));
    }
}
