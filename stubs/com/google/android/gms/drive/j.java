/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;

import java.io.File;
import java.io.IOException;

/**
 * A file of the Drive folder.
 */
public class j {
    private final DriveId id;

    j(DriveId id) {
        this.id = id;
    }

    public DriveId a() {
        return id;
    }

    /** The file's metadata; none when the file is gone. */
    public PendingResult<p> a(q client) {
        File file = new File(client.driveFolder(), id.title);
        return new PendingResult<p>(new p(client.d() && file.isFile() ? new s(file) : null));
    }

    /**
     * Opens the contents, read-only (268435456) or write-only (536870912). A local file reports no
     * download progress, so the progress listener is not called.
     */
    public PendingResult<g> a(q client, int mode, Object progressListener) {
        if (!client.d()) {
            return new PendingResult<g>(new g(DriveApi.NOT_CONNECTED, null));
        }
        try {
            return new PendingResult<g>(new g(Status.SUCCESS, new i(id, new File(client.driveFolder(), id.title), mode)));
        } catch (IOException e) {
            return new PendingResult<g>(new g(new Status(DriveApi.NOT_FOUND, e.toString()), null));
        }
    }

    /** Applies the changes; the result holds the metadata after them, none if they failed. */
    public PendingResult<p> a(q client, v changes) {
        File file = client.d() ? retitle(new File(client.driveFolder(), id.title), changes) : null;
        return new PendingResult<p>(new p(file != null ? new s(file) : null));
    }

    /** Gives the file the change set's title; null when it is gone or cannot be renamed. */
    static File retitle(File file, v changes) {
        if (!file.isFile()) {
            return null;
        }
        if (changes.title == null || changes.title.equals(file.getName())) {
            return file;
        }
        // After the rename, the DriveId and j that hold the old title no longer find the file,
        // whereas a public DriveId stays the same when a file is retitled.
        File renamed = new File(file.getParentFile(), changes.title);
        return file.renameTo(renamed) ? renamed : null;
    }
}
