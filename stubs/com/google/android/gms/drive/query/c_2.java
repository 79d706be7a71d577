/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Query of all the filters added.
 */
public class c_2 {
    private final List<Filter> filters = new ArrayList<Filter>();

    public c_2 a(Filter filter) {
        filters.add(filter);
        return this;
    }

    public Query a() {
        return new Query(new Filter(filters));
    }
}
