/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

/**
 * An access scope a client asks for.
 */
public final class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
