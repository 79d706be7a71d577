/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.x;

/**
 * Query result: the status and, on success, the metadata found.
 */
public class h implements x {
    private final Status status;
    private final MetadataBuffer buffer;

    h(Status status, MetadataBuffer buffer) {
        this.status = status;
        this.buffer = buffer;
    }

    public Status b() {
        return status;
    }

    public MetadataBuffer c() {
        return buffer;
    }
}
