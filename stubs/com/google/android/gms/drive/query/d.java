/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive.query;

import java.io.File;

/**
 * Searchable fields: a is the title, c the trashed flag.
 */
public final class d {
    public static final d a = new d(true);
    public static final d c = new d(false);

    private final boolean title;

    private d(boolean title) {
        this.title = title;
    }

    /** The field's value for a file; nothing in the folder is trashed. */
    Object valueOf(File file) {
        // Never trashed here, though Drive keeps a trash.
        return title ? file.getName() : Boolean.FALSE;
    }
}
