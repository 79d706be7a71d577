/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filters.
 */
public final class a_2 {
    private a_2() {
    }

    /** All of the filters. */
    public static Filter a(Filter first, Filter... rest) {
        List<Filter> all = new ArrayList<Filter>();
        all.add(first);
        all.addAll(Arrays.asList(rest));
        return new Filter(all);
    }

    /** The field equals the value. */
    public static Filter a(d field, Object value) {
        return new Filter(field, value);
    }
}
