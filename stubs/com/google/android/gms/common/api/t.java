/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Told on the main thread when a client cannot connect.
 */
public interface t {
    void onConnectionFailed(ConnectionResult result);
}
