/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File contents: read-only contents read the file; write-only contents collect the bytes written,
 * which commit (or createFile, for new contents) puts into the file.
 */
public class i {
    static final int MODE_READ_ONLY = 268435456;

    private final DriveId id;
    private final File file;
    private final InputStream in;
    private final ByteArrayOutputStream out;

    /** New contents, not yet in a file. */
    i() {
        this.id = null;
        this.file = null;
        this.in = null;
        this.out = new ByteArrayOutputStream();
    }

    /** The contents of a file, opened read-only or write-only (536870912). */
    i(DriveId id, File file, int mode) throws IOException {
        this.id = id;
        this.file = file;
        // In this stub every mode but read-only, read-write included, opens write-only with no
        // bytes, so a commit replaces the whole file with only what was written; the public
        // read-write mode starts from the existing contents.
        if (mode == MODE_READ_ONLY) {
            this.in = new FileInputStream(file);
            this.out = null;
        } else {
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            this.in = null;
            this.out = new ByteArrayOutputStream();
        }
    }

    /** The id of the file, null for new contents. */
    public DriveId a() {
        return id;
    }

    /** The stream to read, null unless opened read-only. */
    public InputStream b() {
        return in;
    }

    /** The stream to write, null when opened read-only. */
    public OutputStream c() {
        return out;
    }

    /** Commits: the bytes written replace the file's, then the changes, if any, are applied. */
    public PendingResult<Status> a(q client, v changes) {
        if (!client.d()) {
            return new PendingResult<Status>(DriveApi.NOT_CONNECTED);
        }
        Status status = Status.SUCCESS;
        if (file == null) {
            status = new Status(DriveApi.NOT_FOUND, "New contents are saved with createFile");
        } else if (out != null) {
            status = DriveApi.write(file, out.toByteArray());
        }
        if (status.d() && changes != null && j.retitle(file, changes) == null) {
            status = new Status(DriveApi.IO_ERROR, "Cannot retitle " + file.getName());
        }
        return new PendingResult<Status>(status);
    }

    byte[] written() {
        return out.toByteArray();
    }
}
