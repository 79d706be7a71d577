/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of a call, worked out when the call was made: a() gives it at once, a(y) hands it to
 * the callback on the main thread.
 */
public class PendingResult<R extends x> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Waits for the result. */
    public R a() {
        // The public await blocks and is not allowed on the main thread; this one returns at once
        // on any thread.
        return result;
    }

    /** Delivers the result to the callback on the main looper. */
    public void a(final y<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.a(result);
            }
        });
    }
}
