/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.x;

/**
 * Contents result: the status and, on success, the contents.
 */
public class g implements x {
    private final Status status;
    private final i contents;

    g(Status status, i contents) {
        this.status = status;
        this.contents = contents;
    }

    public Status b() {
        return status;
    }

    public i c() {
        return contents;
    }
}
