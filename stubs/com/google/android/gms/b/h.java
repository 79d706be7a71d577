/*
 * Stand-in for Google Analytics of Google Play services (no Google server can be reached here):
 * trackers keep the hits they are sent.
 */
package com.google.android.gms.b;

import android.content.Context;

/**
 * Analytics: one per process, makes trackers.
 */
public class h {
    private static h instance;

    private final Context context;

    private h(Context context) {
        this.context = context;
    }

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker configured by the given XML resource. */
    public q a(int configResId) {
        return new q(context, configResId);
    }
}
