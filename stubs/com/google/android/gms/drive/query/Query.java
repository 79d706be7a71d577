/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive.query;

import java.io.File;

/**
 * A query on the files of the Drive folder.
 */
public class Query {
    private final Filter filter;

    Query(Filter filter) {
        this.filter = filter;
    }

    public boolean matches(File file) {
        return filter.matches(file);
    }
}
