/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Connection callbacks, called on the main thread (GoogleApiClient.ConnectionCallbacks is this type).
 */
public interface s {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
