/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

/**
 * Receives a result on the main thread.
 */
public interface y<R extends x> {
    void a(R result);
}
