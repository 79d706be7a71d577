/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;

import java.io.File;

/**
 * The root folder.
 */
public class DriveFolder {
    DriveFolder() {
    }

    /**
     * Creates a file with the change set's title holding the contents' bytes. The folder keeps one
     * file per title, so an existing file of that title is overwritten.
     */
    public PendingResult<m> a(q client, v changes, i contents) {
        if (!client.d()) {
            return new PendingResult<m>(new m(DriveApi.NOT_CONNECTED, null));
        }
        Status status = DriveApi.write(new File(client.driveFolder(), changes.title), contents.written());
        return new PendingResult<m>(new m(status, status.d() ? new j(new DriveId(changes.title)) : null));
    }
}
