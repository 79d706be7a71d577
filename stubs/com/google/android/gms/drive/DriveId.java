/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

/**
 * Names a file of the Drive folder by its title.
 */
public final class DriveId {
    final String title;

    DriveId(String title) {
        this.title = title;
    }

    public String toString() {
        return "DriveId:" + title;
    }
}
