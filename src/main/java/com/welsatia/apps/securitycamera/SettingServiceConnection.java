/*
 * Keeps the activity's billingService in step with the bound service. It is set to the binder's
 * interface on connect and cleared to null on disconnect, so callers must check for null before
 * each use.
 */
package com.welsatia.apps.securitycamera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class SettingServiceConnection implements ServiceConnection {
    final SettingActivity activity;

    SettingServiceConnection(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(iBinder);
    }
}
