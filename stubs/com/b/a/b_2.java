// Stand-in for the crash reporter's handler class (com.b.a.b_2): keeps the crash extras the app
// adds and, on an uncaught exception, calls the registered last-breath callback and logs the extras.
package com.b.a;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final Map<String, String> extras = Collections.synchronizedMap(new HashMap<String, String>());
    private static p callback;
    private static boolean handlerInstalled;

    /** Adds or replaces a crash extra. */
    public static void a(String key, String value) {
        extras.put(key, value);
    }

    /** The crash extras added so far. */
    public static Map<String, String> b() {
        return extras;
    }

    /** Registers the callback run just before an uncaught exception ends the app. */
    public static synchronized void a(p exceptionCallback) {
        callback = exceptionCallback;
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    if (callback != null) {
                        callback.a(ex instanceof Exception ? (Exception) ex : new Exception(ex));
                    }
                    Log.e("CrashReporter", "crash extras: " + extras, ex);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            }
        });
    }
}
