/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

/**
 * The client under its own name; q is the client the code builds.
 */
public abstract class GoogleApiClient {
    /** The connection callbacks s under their own name. */
    public interface ConnectionCallbacks extends s {
    }
}
