/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive.query;

import java.io.File;
import java.util.List;

/**
 * A field equal to a value, or all of several filters.
 */
public class Filter {
    private final d field;
    private final Object value;
    private final List<Filter> all;

    Filter(d field, Object value) {
        this.field = field;
        this.value = value;
        this.all = null;
    }

    Filter(List<Filter> all) {
        this.field = null;
        this.value = null;
        this.all = all;
    }

    public boolean matches(File file) {
        if (all == null) {
            return value.equals(field.valueOf(file));
        }
        for (Filter filter : all) {
            if (!filter.matches(file)) {
                return false;
            }
        }
        return true;
    }
}
