/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.util.List;

/**
 * The client: connecting makes sure the Drive folder exists and reports through the callbacks on
 * the main thread.
 */
public class q extends GoogleApiClient {
    /** Error code reported when the Drive folder cannot be made. */
    static final int FOLDER_UNAVAILABLE = 8;

    private final Context context;
    private final List<s> connectionCallbacks;
    private final List<t> failedListeners;
    private volatile boolean connected = false;

    q(Context context, List<s> connectionCallbacks, List<t> failedListeners) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListeners = failedListeners;
    }

    /** The folder holding the Drive files. */
    public File driveFolder() {
        return new File(context.getFilesDir(), "drive");
    }

    /** Connects; does nothing when already connected. */
    public void b() {
        if (connected) {
            return;
        }
        // Unlike the public client, which binds to Play services and reports back later, this
        // client settles the connection at once from whether the folder exists or can be made, and
        // onConnectionSuspended is never called.
        File folder = driveFolder();
        connected = folder.isDirectory() || folder.mkdirs();
        Handler handler = new Handler(Looper.getMainLooper());
        if (connected) {
            for (final s callbacks : connectionCallbacks) {
                handler.post(new Runnable() {
                    public void run() {
                        callbacks.onConnected(null);
                    }
                });
            }
        } else {
            final ConnectionResult result = new ConnectionResult(FOLDER_UNAVAILABLE, null);
            for (final t listener : failedListeners) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onConnectionFailed(result);
                    }
                });
            }
        }
    }

    /** Disconnects. */
    public void c() {
        connected = false;
    }

    /** Whether the client is connected. */
    public boolean d() {
        return connected;
    }
}
