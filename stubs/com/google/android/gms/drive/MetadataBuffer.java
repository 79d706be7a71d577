/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import java.util.List;

/**
 * The metadata a query found.
 */
public class MetadataBuffer {
    private final List<s> items;

    MetadataBuffer(List<s> items) {
        this.items = items;
    }

    /** Releases the buffer. */
    public void a() {
        items.clear();
    }

    /** The number of items. */
    public int b() {
        return items.size();
    }

    /** The item at the index. */
    public s b(int index) {
        return items.get(index);
    }
}
