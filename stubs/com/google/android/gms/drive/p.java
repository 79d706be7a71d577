/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.x;

/**
 * Metadata result: the metadata, null when the file could not be read.
 */
public class p implements x {
    private final s metadata;

    p(s metadata) {
        this.metadata = metadata;
    }

    public s a() {
        return metadata;
    }
}
