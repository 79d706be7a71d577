/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

/**
 * Metadata changes: the title.
 */
public final class v {
    final String title;

    v(String title) {
        this.title = title;
    }
}
