/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queries, new contents, the root folder and sync, on the client's Drive folder.
 */
public class DriveApi {
    static final Status NOT_CONNECTED = new Status(1, "The client is not connected");
    static final int NOT_FOUND = 2;
    static final int IO_ERROR = 3;

    DriveApi() {
    }

    /** Lists the files matching the query, by title. */
    public PendingResult<h> a(q client, Query query) {
        if (!client.d()) {
            return new PendingResult<h>(new h(NOT_CONNECTED, null));
        }
        List<s> found = new ArrayList<s>();
        File[] files = client.driveFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && query.matches(file)) {
                    found.add(new s(file));
                }
            }
        }
        return new PendingResult<h>(new h(Status.SUCCESS, new MetadataBuffer(found)));
    }

    /** The file with the given id. */
    public j a(q client, DriveId id) {
        return new j(id);
    }

    /** New empty contents, to be saved with the root folder's createFile. */
    public PendingResult<g> a(q client) {
        if (!client.d()) {
            return new PendingResult<g>(new g(NOT_CONNECTED, null));
        }
        return new PendingResult<g>(new g(Status.SUCCESS, new i()));
    }

    /** The root folder. */
    public DriveFolder b(q client) {
        return new DriveFolder();
    }

    /** Requests a sync; the local folder is always current. */
    public PendingResult<Status> c(q client) {
        // The public requestSync is rate limited and can return a failed status when called too
        // often; here it never fails while the client is connected.
        return new PendingResult<Status>(client.d() ? Status.SUCCESS : NOT_CONNECTED);
    }

    static Status write(File file, byte[] data) {
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(data);
            } finally {
                os.close();
            }
            return Status.SUCCESS;
        } catch (IOException e) {
            return new Status(IO_ERROR, e.toString());
        }
    }
}
