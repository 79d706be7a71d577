/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

/**
 * A service API a client can be built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
