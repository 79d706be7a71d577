/*
 * Stand-in for Google Analytics of Google Play services (no Google server can be reached here):
 * trackers keep the hits they are sent.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker: records each hit (a map of parameters) it is sent.
 */
public class q {
    private final Context context;
    private final int configResId;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    q(Context context, int configResId) {
        this.context = context;
        this.configResId = configResId;
    }

    /** Sends a hit. */
    public synchronized void a(Map<String, String> hit) {
        hits.add(new HashMap<String, String>(hit));
        Log.d("Analytics", context.getPackageName() + "/" + configResId + " hit " + hit);
    }

    /** The hits sent so far. */
    public synchronized List<Map<String, String>> getHits() {
        // The public Tracker has no such method; its hits cannot be read back.
        return new ArrayList<Map<String, String>>(hits);
    }
}
