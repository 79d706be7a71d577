/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.x;

/**
 * Create-file result: the file made and the status.
 */
public class m implements x {
    private final Status status;
    private final j file;

    m(Status status, j file) {
        this.status = status;
        this.file = file;
    }

    public j a() {
        return file;
    }

    public Status b() {
        return status;
    }
}
