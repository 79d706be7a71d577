/*
 * Lazily builds one object from the global_tracker XML resource on the first getTracker call, then
 * returns that cached instance on later calls, under the instance lock.
 */
package com.welsatia.apps.securitycamera;

import android.app.Application;

public class AnalyticsApplication extends Application {
    private com.google.android.gms.b.q tracker;

    public synchronized com.google.android.gms.b.q getTracker() {
        if (tracker == null) {
            com.google.android.gms.b.h analytics = com.google.android.gms.b.h.a(this);
            tracker = analytics.a(R.xml.global_tracker);
        }
        return tracker;
    }
}
